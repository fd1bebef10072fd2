/* Stand-in for Born in Chaos's content registers (the mod names it only by id, so the real classes are unknown): the effects the mod patches by reflection
 * (with the movement speed, attack damage, attack speed, armor, toughness and max health modifiers it removes or replaces) and infernal_flame,
 * the four mobs the spellbook progression counts, the three particle types it draws, and the staffs, sword and ingot it checks by id. */
package standin.compat.born_in_chaos_v1;

import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class BornInChaos {
    public static final String MODID = "born_in_chaos_v1";
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, MODID);
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);

    static {
        for (String rampage : List.of("light_rampage", "medium_rampage", "strong_rampage", "furious_rampage", "rampant_rampage")) {
            effect(rampage, MobEffectCategory.BENEFICIAL, Attributes.MOVEMENT_SPEED, 0.1, Operation.ADD_MULTIPLIED_TOTAL, Attributes.ATTACK_DAMAGE, 1.0, Operation.ADD_VALUE);
        }
        EFFECTS.register("obsession", () -> modifiers(new Plain(MobEffectCategory.BENEFICIAL), "obsession",
                new Modifier(Attributes.ARMOR, 1.0, Operation.ADD_VALUE), new Modifier(Attributes.ARMOR_TOUGHNESS, 1.0, Operation.ADD_VALUE),
                new Modifier(Attributes.ATTACK_DAMAGE, 1.0, Operation.ADD_VALUE), new Modifier(Attributes.ATTACK_SPEED, 0.1, Operation.ADD_MULTIPLIED_BASE),
                new Modifier(Attributes.MAX_HEALTH, 0.1, Operation.ADD_MULTIPLIED_BASE), new Modifier(Attributes.MOVEMENT_SPEED, 0.1, Operation.ADD_MULTIPLIED_TOTAL)));
        effect("stimulation", MobEffectCategory.BENEFICIAL, Attributes.MOVEMENT_SPEED, 0.1, Operation.ADD_MULTIPLIED_BASE, Attributes.ATTACK_SPEED, 0.1, Operation.ADD_MULTIPLIED_BASE);
        effect("rabbit_agility", MobEffectCategory.BENEFICIAL, Attributes.MOVEMENT_SPEED, 0.2, Operation.ADD_MULTIPLIED_BASE, Attributes.ATTACK_DAMAGE, -0.2, Operation.ADD_MULTIPLIED_TOTAL);
        EFFECTS.register("predators_desire", () -> modifiers(new Plain(MobEffectCategory.BENEFICIAL), "predators_desire",
                new Modifier(Attributes.MOVEMENT_SPEED, 0.1, Operation.ADD_MULTIPLIED_TOTAL)));
        EFFECTS.register("stone_persistence", () -> modifiers(new Plain(MobEffectCategory.BENEFICIAL), "stone_persistence",
                new Modifier(Attributes.ARMOR, 2.0, Operation.ADD_VALUE)));
        EFFECTS.register("infernal_flame", () -> new Plain(MobEffectCategory.HARMFUL));
        for (String mob : List.of("phantom_creeper_copy", "missionary_raider", "lifestealer_true_form", "bloody_gadfly")) {
            ENTITY_TYPES.register(mob, () -> EntityType.Builder.<ChaosMonster>of(ChaosMonster::new, MobCategory.MONSTER).sized(0.6F, 1.8F).build(mob));
        }
        for (String particle : List.of("infernal_surge", "anim_fire", "soul_fire")) {
            PARTICLE_TYPES.register(particle, () -> new SimpleParticleType(false));
        }
        for (String item : List.of("pumpkinstaffa", "bonescaller_staff", "staff_of_magic_arrows", "soulbane")) {
            ITEMS.register(item, () -> new Item(new Item.Properties().stacksTo(1)));
        }
        ITEMS.register("dark_metal_ingot", () -> new Item(new Item.Properties()));
    }

    private BornInChaos() {
    }

    /** Called by the launcher on the mod bus when Born in Chaos is present; its mobs get monster attributes. */
    public static void register(IEventBus modBus) {
        EFFECTS.register(modBus);
        ENTITY_TYPES.register(modBus);
        PARTICLE_TYPES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(EntityAttributeCreationEvent.class, event -> ENTITY_TYPES.getEntries().forEach(holder ->
                event.put(castMob(holder), net.minecraft.world.entity.monster.Monster.createMonsterAttributes().build())));
    }

    @SuppressWarnings("unchecked")
    private static EntityType<ChaosMonster> castMob(DeferredHolder<EntityType<?>, ? extends EntityType<?>> holder) {
        return (EntityType<ChaosMonster>) holder.get();
    }

    private static void effect(String name, MobEffectCategory category, Holder<Attribute> first, double firstAmount, Operation firstOperation,
            Holder<Attribute> second, double secondAmount, Operation secondOperation) {
        EFFECTS.register(name, () -> modifiers(new Plain(category), name, new Modifier(first, firstAmount, firstOperation),
                new Modifier(second, secondAmount, secondOperation)));
    }

    /** Adds the modifiers under the ids born_in_chaos_v1:effect.<name>_<index>, the ids the mod's patches reuse. */
    private static MobEffect modifiers(MobEffect effect, String name, Modifier... modifiers) {
        for (int i = 0; i < modifiers.length; i++) {
            effect.addAttributeModifier(modifiers[i].attribute(), ResourceLocation.fromNamespaceAndPath(MODID, "effect." + name + "_" + i),
                    modifiers[i].amount(), modifiers[i].operation());
        }
        return effect;
    }

    private record Modifier(Holder<Attribute> attribute, double amount, Operation operation) {
    }

    /** An effect with no behaviour of its own besides its attribute modifiers. */
    private static final class Plain extends MobEffect {
        Plain(MobEffectCategory category) {
            super(category, category == MobEffectCategory.HARMFUL ? 0xD94A1E : 0x8A1A1A);
        }
    }

    /** A plain hostile mob for each of the Born in Chaos mobs the mod names. */
    public static final class ChaosMonster extends net.minecraft.world.entity.monster.Monster {
        public ChaosMonster(EntityType<? extends ChaosMonster> type, Level level) {
            super(type, level);
        }
    }
}
