/* Stand-in for Magic from the East (an Iron's Spells add-on): its mod id, and its two schools (spirit, symmetry) with their power and resist attributes, and the content the mod looks up by id (the soul_breaker item,
 * the jade_shatter particle, the cast.generic.spirit sound, the soul_weapons_bonus damage type), registered when the mod is present. */
package net.warphan.iss_magicfromtheeast;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.SchoolType;
import java.util.List;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class MagicFromTheEast {
    public static final String MODID = "iss_magicfromtheeast";
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(Registries.ATTRIBUTE, MODID);
    public static final DeferredRegister<SchoolType> SCHOOLS = DeferredRegister.create(SchoolRegistry.SCHOOL_REGISTRY_KEY, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, MODID);
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<DamageType> DAMAGE_TYPES = DeferredRegister.create(Registries.DAMAGE_TYPE, MODID);

    public static final DeferredHolder<Item, Item> SOUL_BREAKER = ITEMS.register("soul_breaker", () -> new Item(new Item.Properties().stacksTo(1)));
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> JADE_SHATTER = PARTICLE_TYPES.register("jade_shatter", () -> new SimpleParticleType(false));
    public static final DeferredHolder<SoundEvent, SoundEvent> CAST_SPIRIT = SOUNDS.register("cast.generic.spirit",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "cast.generic.spirit")));
    /** The bonus hit a soul weapon deals on top of its swing. */
    public static final DeferredHolder<DamageType, DamageType> SOUL_WEAPONS_BONUS = DAMAGE_TYPES.register("soul_weapons_bonus",
            () -> new DamageType("soul_weapons_bonus", 0.1F));

    public static final DeferredHolder<Attribute, Attribute> SPIRIT_SPELL_POWER = percent("spirit_spell_power");
    public static final DeferredHolder<Attribute, Attribute> SPIRIT_MAGIC_RESIST = percent("spirit_magic_resist");
    public static final DeferredHolder<Attribute, Attribute> SYMMETRY_SPELL_POWER = percent("symmetry_spell_power");
    public static final DeferredHolder<Attribute, Attribute> SYMMETRY_MAGIC_RESIST = percent("symmetry_magic_resist");

    public static final DeferredHolder<SchoolType, SchoolType> SPIRIT = school("spirit", SPIRIT_SPELL_POWER, SPIRIT_MAGIC_RESIST);
    public static final DeferredHolder<SchoolType, SchoolType> SYMMETRY = school("symmetry", SYMMETRY_SPELL_POWER, SYMMETRY_MAGIC_RESIST);

    private MagicFromTheEast() {
    }

    /** Called by the launcher on the mod bus when the mod is present; players get the attributes. */
    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        SCHOOLS.register(modBus);
        ITEMS.register(modBus);
        PARTICLE_TYPES.register(modBus);
        SOUNDS.register(modBus);
        DAMAGE_TYPES.register(modBus);
        modBus.addListener(EntityAttributeModificationEvent.class, event -> List.of(SPIRIT_SPELL_POWER, SPIRIT_MAGIC_RESIST, SYMMETRY_SPELL_POWER,
                SYMMETRY_MAGIC_RESIST).forEach(attribute -> event.add(EntityType.PLAYER, attribute)));
    }

    private static DeferredHolder<Attribute, Attribute> percent(String name) {
        return ATTRIBUTES.register(name, () -> new MagicPercentAttribute("attribute." + MODID + "." + name, 1.0, -100.0, 100.0).setSyncable(true));
    }

    private static DeferredHolder<SchoolType, SchoolType> school(String name, DeferredHolder<Attribute, Attribute> power, DeferredHolder<Attribute, Attribute> resist) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(MODID, name);
        return SCHOOLS.register(name, () -> new SchoolType(id, ItemTags.create(ResourceLocation.fromNamespaceAndPath(MODID, "focus/" + name)),
                Component.translatable("school." + MODID + "." + name), power, resist,
                BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EVOKER_CAST_SPELL),
                ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath(MODID, name + "_magic"))));
    }
}
