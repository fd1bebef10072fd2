/* Stand-in for Iron's Spells 'n Spellbooks's SpellRegistry: the spell registry (filled by DeferredRegisters), lookups, and ISS's own spells. */
package io.redspace.ironsspellbooks.api.registry;

import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.spells.BuiltInSpell;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import java.util.List;

public class SpellRegistry {
    public static final ResourceKey<Registry<AbstractSpell>> SPELL_REGISTRY_KEY = ResourceKey.createRegistryKey(IronsSpellbooks.id("spells"));
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SPELL_REGISTRY_KEY, IronsSpellbooks.MODID);

    private static final AbstractSpell NONE = new NoneSpell();
    public static final DeferredHolder<AbstractSpell, AbstractSpell> NONE_SPELL = SPELLS.register("none", () -> NONE);

    private static final ResourceLocation FIRE = SchoolRegistry.FIRE_RESOURCE;
    private static final ResourceLocation ICE = SchoolRegistry.ICE_RESOURCE;
    private static final ResourceLocation LIGHTNING = SchoolRegistry.LIGHTNING_RESOURCE;
    private static final ResourceLocation HOLY = SchoolRegistry.HOLY_RESOURCE;
    private static final ResourceLocation ENDER = SchoolRegistry.ENDER_RESOURCE;
    private static final ResourceLocation BLOOD = SchoolRegistry.BLOOD_RESOURCE;
    private static final ResourceLocation EVOCATION = SchoolRegistry.EVOCATION_RESOURCE;
    private static final ResourceLocation NATURE = SchoolRegistry.NATURE_RESOURCE;
    private static final ResourceLocation ELDRITCH = SchoolRegistry.ELDRITCH_RESOURCE;

    /**
     * Only these thirty-one spells are registered, and each one is a BuiltInSpell built from the
     * numbers passed in. The mod registers many more spells, each with its own class and effect.
     */
    public static final DeferredHolder<AbstractSpell, AbstractSpell> FIREBALL_SPELL = attack("fireball", FIRE, CastType.LONG, 20, 3, 25, 60, 15, 8, 2);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> FIREBOLT_SPELL = attack("firebolt", FIRE, CastType.INSTANT, 0, 10, 2, 15, 3, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> HEAT_SURGE_SPELL = attack("heat_surge", FIRE, CastType.INSTANT, 0, 10, 25, 40, 5, 5, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> MAGMA_BOMB_SPELL = attack("magma_bomb", FIRE, CastType.INSTANT, 0, 8, 15, 35, 5, 7, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> ICICLE_SPELL = attack("icicle", ICE, CastType.INSTANT, 0, 10, 2, 15, 2, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> CONE_OF_COLD_SPELL = attack("cone_of_cold", ICE, CastType.CONTINUOUS, 100, 10, 12, 5, 1, 1, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> LIGHTNING_BOLT_SPELL = attack("lightning_bolt", LIGHTNING, CastType.INSTANT, 0, 10, 12, 75, 5, 8, 2);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> CHAIN_LIGHTNING_SPELL = attack("chain_lightning", LIGHTNING, CastType.INSTANT, 0, 10, 12, 40, 5, 5, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SHOCKWAVE_SPELL = attack("shockwave", LIGHTNING, CastType.INSTANT, 0, 5, 15, 45, 10, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> THUNDERSTORM_SPELL = attack("thunderstorm", LIGHTNING, CastType.INSTANT, 0, 8, 90, 60, 10, 4, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> GUIDING_BOLT_SPELL = attack("guiding_bolt", HOLY, CastType.INSTANT, 0, 10, 8, 15, 6, 4, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SUNBEAM_SPELL = attack("sunbeam", HOLY, CastType.INSTANT, 0, 5, 12, 35, 5, 7, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> HEALING_CIRCLE_SPELL = heal("healing_circle", HOLY, 10, 25, 40, 10, 2, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> MAGIC_ARROW_SPELL = attack("magic_arrow", ENDER, CastType.LONG, 25, 10, 6, 50, 10, 10, 2);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> MAGIC_MISSILE_SPELL = attack("magic_missile", ENDER, CastType.INSTANT, 0, 10, 1, 15, 3, 4, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> TELEPORT_SPELL = attack("teleport", ENDER, CastType.INSTANT, 0, 5, 3, 20, 2, 1, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> BLACK_HOLE_SPELL = attack("black_hole", ENDER, CastType.LONG, 40, 6, 120, 300, 50, 3, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> BLOOD_NEEDLES_SPELL = attack("blood_needles", BLOOD, CastType.INSTANT, 0, 10, 10, 25, 4, 4, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> BLOOD_SLASH_SPELL = attack("blood_slash", BLOOD, CastType.INSTANT, 0, 5, 8, 30, 5, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> HEARTSTOP_SPELL = attack("heartstop", BLOOD, CastType.INSTANT, 0, 8, 120, 120, 10, 5, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> WITHER_SKULL_SPELL = attack("wither_skull", BLOOD, CastType.INSTANT, 0, 10, 1, 20, 2, 5, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> HASTE_SPELL = heal("haste", EVOCATION, 4, 60, 40, 10, 1, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SLOW_SPELL = attack("slow", EVOCATION, CastType.INSTANT, 0, 5, 20, 30, 5, 1, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> EARTHQUAKE_SPELL = attack("earthquake", NATURE, CastType.INSTANT, 0, 10, 30, 100, 5, 3, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> POISON_ARROW_SPELL = attack("poison_arrow", NATURE, CastType.LONG, 15, 10, 10, 30, 5, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> POISON_SPLASH_SPELL = attack("poison_splash", NATURE, CastType.INSTANT, 0, 10, 20, 40, 5, 4, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> ROOT_SPELL = attack("root", NATURE, CastType.INSTANT, 0, 8, 30, 45, 5, 1, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> STOMP_SPELL = attack("stomp", NATURE, CastType.INSTANT, 0, 10, 10, 20, 4, 6, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> ELDRITCH_BLAST_SPELL = attack("eldritch_blast", ELDRITCH, CastType.INSTANT, 0, 5, 15, 50, 5, 10, 2);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SCULK_TENTACLES_SPELL = attack("sculk_tentacles", ELDRITCH, CastType.INSTANT, 0, 5, 25, 60, 5, 5, 1);
    public static final DeferredHolder<AbstractSpell, AbstractSpell> SONIC_BOOM_SPELL = attack("sonic_boom", ELDRITCH, CastType.LONG, 30, 5, 25, 120, 20, 15, 3);

    private static DeferredHolder<AbstractSpell, AbstractSpell> attack(String name, ResourceLocation school, CastType castType, int castTime, int maxLevel,
                                                                      double cooldownSeconds, int baseMana, int manaPerLevel, int basePower, int powerPerLevel) {
        return SPELLS.register(name, () -> new BuiltInSpell(IronsSpellbooks.id(name), school, castType, castTime, maxLevel, cooldownSeconds,
                baseMana, manaPerLevel, basePower, powerPerLevel, false));
    }

    private static DeferredHolder<AbstractSpell, AbstractSpell> heal(String name, ResourceLocation school, int maxLevel, double cooldownSeconds,
                                                                    int baseMana, int manaPerLevel, int basePower, int powerPerLevel) {
        return SPELLS.register(name, () -> new BuiltInSpell(IronsSpellbooks.id(name), school, CastType.INSTANT, 0, maxLevel, cooldownSeconds,
                baseMana, manaPerLevel, basePower, powerPerLevel, true));
    }

    /** The empty spell, returned for unknown ids and empty slots. */
    public static AbstractSpell none() {
        return NONE;
    }

    public static AbstractSpell getSpell(String spellId) {
        ResourceLocation id = spellId == null ? null : ResourceLocation.tryParse(spellId);
        return id == null ? NONE : getSpell(id);
    }

    public static AbstractSpell getSpell(ResourceLocation spellId) {
        AbstractSpell spell = IronsSpellbooks.lookup(SPELL_REGISTRY_KEY, spellId);
        return spell == null ? NONE : spell;
    }

    /** Every registered spell except the empty one whose config is enabled. */
    public static List<AbstractSpell> getEnabledSpells() {
        return IronsSpellbooks.values(SPELL_REGISTRY_KEY).stream().filter(spell -> spell != NONE && spell.isEnabled()).toList();
    }

    private static class NoneSpell extends AbstractSpell {
        private final DefaultConfig config = new DefaultConfig().setMaxLevel(1).setEnabled(false).build();

        @Override
        public ResourceLocation getSpellResource() {
            return IronsSpellbooks.id("none");
        }

        @Override
        public DefaultConfig getDefaultConfig() {
            return config;
        }

        @Override
        public CastType getCastType() {
            return CastType.NONE;
        }

        /** The empty spell is never cast. */
        @Override
        public boolean checkPreCastConditions(Level level, int spellLevel, LivingEntity entity, MagicData playerMagicData) {
            return false;
        }
    }
}
