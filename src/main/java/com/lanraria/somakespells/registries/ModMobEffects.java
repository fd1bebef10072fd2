/*
 * Declares the mod's status effects and feeds them to the game's effect registry through two
 * NeoForge deferred registers that share one namespace. Each field is a DeferredHolder. Its
 * supplier builds the effect, often with a spell-power attribute modifier, and runs only when the
 * register's registration event fires. Holders therefore resolve only after register or
 * registerBornInChaos has attached the matching register to the mod event bus. Effects tied to
 * optional mods or a startup switch are left null when those checks fail, and two helpers choose
 * the infernal effects only when BornInChaosCompat reports its mod loaded.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.config.StartupFeatures;
import com.lanraria.somakespells.effect.aqua.StormAuraEffect;
import com.lanraria.somakespells.effect.aqua.SubmergedEffect;
import com.lanraria.somakespells.effect.aqua.WetEffect;
import com.lanraria.somakespells.effect.blood.BloodCutEffect;
import com.lanraria.somakespells.effect.blood.BloodRushEffect;
import com.lanraria.somakespells.effect.blood.CrimsonDepthsBleedingEffect;
import com.lanraria.somakespells.effect.blood.CrimsonRootEffect;
import com.lanraria.somakespells.effect.blood.CursedConnectionEffect;
import com.lanraria.somakespells.effect.blood.RoseSecretEffect;
import com.lanraria.somakespells.effect.eldritch.EldritchGambitEffect;
import com.lanraria.somakespells.effect.ender.EnderCorruptionEffect;
import com.lanraria.somakespells.effect.ender.EnderLockEffect;
import com.lanraria.somakespells.effect.evocation.EvocationFortitudeEffect;
import com.lanraria.somakespells.effect.fire.BurningEffect;
import com.lanraria.somakespells.effect.fire.CombustionedEffect;
import com.lanraria.somakespells.effect.fire.DamnedDemomansEffect;
import com.lanraria.somakespells.effect.fire.DevilTriggerEffect;
import com.lanraria.somakespells.effect.fire.InfernalFireEffect;
import com.lanraria.somakespells.effect.fire.SoulFireEffect;
import com.lanraria.somakespells.effect.geo.EarthboundEffect;
import com.lanraria.somakespells.effect.holy.BlessedConnectionEffect;
import com.lanraria.somakespells.effect.holy.BlessedEffect;
import com.lanraria.somakespells.effect.holy.CustodiaCaeliBlessingEffect;
import com.lanraria.somakespells.effect.holy.GuardianConnectionEffect;
import com.lanraria.somakespells.effect.holy.SacredPhoenixExhaustionEffect;
import com.lanraria.somakespells.effect.ice.PermafrostEffect;
import com.lanraria.somakespells.effect.lightning.ElectrocutedEffect;
import com.lanraria.somakespells.effect.lightning.LightningFieldEffect;
import com.lanraria.somakespells.effect.lightning.LightningStunEffect;
import com.lanraria.somakespells.effect.nature.OvergrownEffect;
import com.lanraria.somakespells.effect.sound.ReverberationEffect;
import com.lanraria.somakespells.effect.spirit.RedSoulEffect;
import com.lanraria.somakespells.effect.spirit.RenderRushEffect;
import com.lanraria.somakespells.effect.spirit.SpectralRondoEffect;
import com.lanraria.somakespells.effect.spirit.SpiritEmpowermentEffect;
import com.lanraria.somakespells.effect.spirit.WingedRuinEffect;
import com.lanraria.somakespells.effect.symmetry.SymmetryEmpowermentEffect;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModMobEffects {
    /**
     * Holds every effect except INFERNAL_COMBUSTIONED and INFERNAL_FIRE, and register attaches it
     * to the bus.
     */
    public static final DeferredRegister<MobEffect> MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "somakespells");
    /**
     * Writes into the same registry and namespace as MOB_EFFECTS, so its entry names must not
     * repeat names used there. It is attached only by registerBornInChaos, which means its two
     * effects exist in the registry only if that method is called.
     */
    public static final DeferredRegister<MobEffect> BORN_IN_CHAOS_MOB_EFFECTS = DeferredRegister.create(Registries.MOB_EFFECT, "somakespells");
    /**
     * The load flags are read once, during class initialisation. Java runs static initialisers in
     * source order, so these fields must stay above the holders that test them. If they were moved
     * below, they would still read false at that point and the gated effects would never register.
     */
    private static final boolean MOWZIE_LOADED = ModList.get().isLoaded("mowziesmobs");
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    private static final boolean LEGENDARY_MONSTERS_LOADED = LegendaryMonstersCompat.isLoaded();

    /**
     * Sets the pattern for the spell-power buffs: ADD_MULTIPLIED_TOTAL with 0.05, which a mob
     * effect scales by amplifier + 1. At amplifier 2 the amount is 0.15, so a fire spell power of
     * 1.0 becomes 1.0 × 1.15 = 1.15. The 0.05f float is widened to the double parameter.
     */
    public static final DeferredHolder<MobEffect, MobEffect> COMBUSTIONED = MOB_EFFECTS.register("combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 0xFF4500).addAttributeModifier(AttributeRegistry.FIRE_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_combustioned"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Uses the same buff shape as COMBUSTIONED, but targets the mod's own soul fire attribute and
     * has its own modifier id.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SOUL_COMBUSTIONED = MOB_EFFECTS.register("soul_combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 0xFFFF).addAttributeModifier(ModAttributes.SOUL_FIRE_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_soul_combustioned"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Lives in BORN_IN_CHAOS_MOB_EFFECTS, so it is bound only after registerBornInChaos has run.
     * infernalCombustionedOr checks the compat flag before calling get() on it.
     */
    public static final DeferredHolder<MobEffect, MobEffect> INFERNAL_COMBUSTIONED = BORN_IN_CHAOS_MOB_EFFECTS.register("infernal_combustioned", () -> new CombustionedEffect(MobEffectCategory.BENEFICIAL, 0x33FF33).addAttributeModifier(ModAttributes.INFERNAL_FIRE_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_infernal_combustioned"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Swim speed gets +50% and water movement efficiency +0.5 per level on top of the aqua
     * spell-power boost. Each modifier needs its own id, otherwise they would collide on the same
     * attribute.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SUBMERGED = MOB_EFFECTS.register("submerged", () -> new SubmergedEffect(MobEffectCategory.BENEFICIAL, 0xFFFF)
            .addAttributeModifier(ModAttributes.AQUA_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_submerged"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(NeoForgeMod.SWIM_SPEED, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_submerged_swim_speed"), 0.5, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
            .addAttributeModifier(Attributes.WATER_MOVEMENT_EFFICIENCY, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_submerged_water_efficiency"), 0.5, AttributeModifier.Operation.ADD_VALUE));
    public static final DeferredHolder<MobEffect, MobEffect> OVERGROWN = MOB_EFFECTS.register("overgrown", () -> new OvergrownEffect(MobEffectCategory.BENEFICIAL, 0xFF00).addAttributeModifier(AttributeRegistry.NATURE_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_overgrown"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    public static final DeferredHolder<MobEffect, MobEffect> PERMAFROST = MOB_EFFECTS.register("permafrost",
            () -> new PermafrostEffect(MobEffectCategory.BENEFICIAL, 0xFFFF)
            .addAttributeModifier(AttributeRegistry.ICE_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_permafrost"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));

    /**
     * Holy version of the 0.05-per-level buff; at amplifier 0 holy spell power is multiplied by
     * 1.05.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLESSED = MOB_EFFECTS.register("blessed", () -> new BlessedEffect(MobEffectCategory.BENEFICIAL, 0xFFD700).addAttributeModifier(AttributeRegistry.HOLY_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_blessed"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Registered without any attribute modifier, unlike BLESSED.
     */
    public static final DeferredHolder<MobEffect, MobEffect> CUSTODIA_CAELI_BLESSING = MOB_EFFECTS.register("custodia_caeli_blessing",
            () -> new CustodiaCaeliBlessingEffect(MobEffectCategory.BENEFICIAL, 0xFFF2A8));
    /**
     * StartupFeatures is consulted once, when the class loads. If the feature is off, the effect
     * never enters the registry and the field stays null, so every use must null-check it, and a
     * changed setting applies only after a restart.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SACRED_PHOENIX_EXHAUSTION = StartupFeatures.isSacredPhoenixBlessingEnabled()
            ? MOB_EFFECTS.register("sacred_phoenix_exhaustion",
                  () -> new SacredPhoenixExhaustionEffect(MobEffectCategory.HARMFUL, 0xD4431B))
            : null;
    /**
     * Null unless MOWZIE_LOADED is true; the same rule holds for the two connection effects below,
     * so callers must null-check all three.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLESSED_CONNECTION = MOWZIE_LOADED ?
            MOB_EFFECTS.register("blessed_connection", () -> new BlessedConnectionEffect(MobEffectCategory.BENEFICIAL, 0xFFF4BF)) : null;
    public static final DeferredHolder<MobEffect, MobEffect> GUARDIAN_CONNECTION = MOWZIE_LOADED ?
            MOB_EFFECTS.register("guardian_connection", () -> new GuardianConnectionEffect(MobEffectCategory.BENEFICIAL, 0xF7D358)) : null;
    public static final DeferredHolder<MobEffect, MobEffect> CURSED_CONNECTION = MOWZIE_LOADED ?
            MOB_EFFECTS.register("cursed_connection", () -> new CursedConnectionEffect(MobEffectCategory.HARMFUL, 0x8B0000)) : null;
    /**
     * Blood version of the 0.05-per-level spell-power buff.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLOOD_RUSH = MOB_EFFECTS.register("blood_rush", () -> new BloodRushEffect(MobEffectCategory.BENEFICIAL, 0x8B0000).addAttributeModifier(AttributeRegistry.BLOOD_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_blood_rush"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Carries no attribute modifier; only its category and colour are given here.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BLOOD_CUT = MOB_EFFECTS.register("blood_cut", () -> new BloodCutEffect(MobEffectCategory.BENEFICIAL, 0x8B0000));
    public static final DeferredHolder<MobEffect, MobEffect> ROSE_SECRET = MOB_EFFECTS.register("rose_secret",
            () -> new RoseSecretEffect(MobEffectCategory.BENEFICIAL, 0x7A1732));
    public static final DeferredHolder<MobEffect, MobEffect> CRIMSON_ROOT = MOB_EFFECTS.register("crimson_root",
            () -> new CrimsonRootEffect(MobEffectCategory.HARMFUL, 0x9E1025));
    /**
     * Supplied by constructor reference, so CrimsonDepthsBleedingEffect needs a no-argument
     * constructor. MobEffect's constructor takes a category and a colour, so this class must
     * supply both itself.
     */
    public static final DeferredHolder<MobEffect, MobEffect> CRIMSON_DEPTHS_BLEEDING = MOB_EFFECTS.register("crimson_depths_bleeding", CrimsonDepthsBleedingEffect::new);
    /**
     * A plain MagicMobEffect with no subclass and no modifiers; it carries only its category and
     * colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> WITHERED_HEART = MOB_EFFECTS.register("withered_heart",
            () -> new MagicMobEffect(MobEffectCategory.HARMFUL, 0x7A1732));
    /**
     * Ender version of the spell-power buff; ENDER_LOCK below uses the same colour but is marked
     * harmful.
     */
    public static final DeferredHolder<MobEffect, MobEffect> ENDER_CORRUPTION = MOB_EFFECTS.register("ender_corruption", () -> new EnderCorruptionEffect(MobEffectCategory.BENEFICIAL, 0x800080).addAttributeModifier(AttributeRegistry.ENDER_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_ender_corruption"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    public static final DeferredHolder<MobEffect, MobEffect> ENDER_LOCK = MOB_EFFECTS.register("ender_lock",
            () -> new EnderLockEffect(MobEffectCategory.HARMFUL, 0x800080));
    /**
     * Registered only when LEGENDARY_MONSTERS_LOADED is true, and null otherwise. The attribute
     * comes from MagicFromTheEastCompat, and the lookup runs inside the supplier, so it happens
     * when the registration event fires, not at class load.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SPIRIT_EMPOWERMENT = LEGENDARY_MONSTERS_LOADED
            ? MOB_EFFECTS.register("spirit_empowerment", () -> {
                SpiritEmpowermentEffect effect = new SpiritEmpowermentEffect(MobEffectCategory.BENEFICIAL, 0xFFFF);
                effect.addAttributeModifier(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation(), ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_spirit_empowerment"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                return effect;
            }) : null;
    /**
     * Gated on ISS_LOADED, which holds the result of MagicFromTheEastCompat.isLoaded(); null when
     * that is false.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SYMMETRY_EMPOWERMENT = ISS_LOADED
            ? MOB_EFFECTS.register("symmetry_empowerment", () -> {
                SymmetryEmpowermentEffect effect = new SymmetryEmpowermentEffect(MobEffectCategory.BENEFICIAL, 0xFFFF00);
                Optional<Holder.Reference<Attribute>> attr = MagicFromTheEastCompat.getSymmetrySpellPowerAttribute();
                // If the symmetry attribute is absent, the effect is still registered, just
                // without a spell-power modifier.
                if (attr.isPresent()) {
                    effect.addAttributeModifier(attr.get(), ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_symmetry_empowerment"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
                }
                return effect;
            }) : null;
    public static final DeferredHolder<MobEffect, MobEffect> ELDRITCH_GAMBIT = MOB_EFFECTS.register("eldritch_gambit", () -> new EldritchGambitEffect(MobEffectCategory.BENEFICIAL, 0x4B0082).addAttributeModifier(AttributeRegistry.ELDRITCH_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_eldritch_gambit"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Carries two modifiers with distinct ids, one for evocation spell power and one for summon
     * damage. Each adds 0.05 per level, so amplifier 1 multiplies both by 1.10.
     */
    public static final DeferredHolder<MobEffect, MobEffect> EVOCATION_FORTITUDE = MOB_EFFECTS.register("evocation_fortitude", () -> new EvocationFortitudeEffect(MobEffectCategory.BENEFICIAL, 0x808080).addAttributeModifier(AttributeRegistry.EVOCATION_SPELL_POWER, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_evocation_fortitude"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL).addAttributeModifier(AttributeRegistry.SUMMON_DAMAGE, ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_evocation_fortitude_summon_damage"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    /**
     * Always registered, whether or not the melody attribute exists; only the modifier is
     * optional.
     */
    public static final DeferredHolder<MobEffect, MobEffect> REVERBERATION = MOB_EFFECTS.register("reverberation", () -> {
        ReverberationEffect effect = new ReverberationEffect(MobEffectCategory.BENEFICIAL, 0xC0C0C0);
        Optional<Holder.Reference<Attribute>> attr = TunesCompat.getMelodySpellPowerAttribute();
        // When TunesCompat returns an empty Optional, the effect ends up with no attribute
        // modifier at all.
        if (attr.isPresent())
            effect.addAttributeModifier(attr.get(), ResourceLocation.fromNamespaceAndPath("somakespells", "mobeffect_reverberation"), 0.05f, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        return effect;
    });
    /**
     * Registered without any attribute modifier.
     */
    public static final DeferredHolder<MobEffect, MobEffect> EARTHBOUND = MOB_EFFECTS.register("earthbound", () -> new EarthboundEffect(MobEffectCategory.BENEFICIAL, 0x8B4513));
    /**
     * Marked harmful; LIGHTNING_FIELD below is the beneficial lightning effect.
     */
    public static final DeferredHolder<MobEffect, MobEffect> LIGHTNING_STUN = MOB_EFFECTS.register("lightning_stun",
            () -> new LightningStunEffect(MobEffectCategory.HARMFUL, 0xFFD700));
    public static final DeferredHolder<MobEffect, MobEffect> LIGHTNING_FIELD = MOB_EFFECTS.register("lightning_field",
            () -> new LightningFieldEffect(MobEffectCategory.BENEFICIAL, 0x00BFFF));
    public static final DeferredHolder<MobEffect, MobEffect> ELECTROCUTED = MOB_EFFECTS.register("electrocuted",
            () -> new ElectrocutedEffect(MobEffectCategory.HARMFUL, 0xCED1));
    public static final DeferredHolder<MobEffect, MobEffect> RENDER_RUSH = MOB_EFFECTS.register("render_rush",
            () -> new RenderRushEffect(MobEffectCategory.BENEFICIAL, 0x86ECCC));
    /**
     * Null without LEGENDARY_MONSTERS_LOADED, as are WINGED_RUIN and RED_SOUL below.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SPECTRAL_RONDO = LEGENDARY_MONSTERS_LOADED
            ? MOB_EFFECTS.register("spectral_rondo",
                () -> new SpectralRondoEffect(MobEffectCategory.BENEFICIAL, 0xE6CC))
            : null;
    /**
     * The colour is assembled from three bytes. Because << binds tighter than |, the expression
     * evaluates to 0xE01825.
     */
    public static final DeferredHolder<MobEffect, MobEffect> WINGED_RUIN = LEGENDARY_MONSTERS_LOADED
            ? MOB_EFFECTS.register("winged_ruin",
                () -> new WingedRuinEffect(MobEffectCategory.BENEFICIAL, 0xE0 << 16 | 0x18 << 8 | 0x25))
            : null;
    public static final DeferredHolder<MobEffect, MobEffect> RED_SOUL = LEGENDARY_MONSTERS_LOADED
            ? MOB_EFFECTS.register("red_soul",
                () -> new RedSoulEffect(MobEffectCategory.BENEFICIAL, 0xC3181E))
            : null;
    /**
     * Categorised as NEUTRAL rather than beneficial or harmful.
     */
    public static final DeferredHolder<MobEffect, MobEffect> WET = MOB_EFFECTS.register("wet",
            () -> new WetEffect(MobEffectCategory.NEUTRAL, 0xFF));
    /**
     * Beneficial and registered without any attribute modifier.
     */
    public static final DeferredHolder<MobEffect, MobEffect> STORM_AURA = MOB_EFFECTS.register("storm_aura",
            () -> new StormAuraEffect(MobEffectCategory.BENEFICIAL, 0xFFFF));

    /**
     * Harmful effect registered in the main register, so it is always available, unlike
     * INFERNAL_FIRE.
     */
    public static final DeferredHolder<MobEffect, MobEffect> BURNING = MOB_EFFECTS.register("burning",
            () -> new BurningEffect(MobEffectCategory.HARMFUL, 0xFF8C00));

    /**
     * Harmful effect registered unconditionally, with no attribute modifier.
     */
    public static final DeferredHolder<MobEffect, MobEffect> SOUL_FIRE = MOB_EFFECTS.register("soul_fire",
            () -> new SoulFireEffect(MobEffectCategory.HARMFUL, 0x00FFFF));

    /**
     * Registered in BORN_IN_CHAOS_MOB_EFFECTS, so it is bound only after registerBornInChaos.
     * infernalFireOr is the accessor that checks the compat flag first.
     */
    public static final DeferredHolder<MobEffect, MobEffect> INFERNAL_FIRE = BORN_IN_CHAOS_MOB_EFFECTS.register("infernal_fire",
            () -> new InfernalFireEffect(MobEffectCategory.HARMFUL, 0x77B323));

    /**
     * Beneficial and carries no attribute modifier, even though it shares COMBUSTIONED's colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DAMNED_DEMOMANS = MOB_EFFECTS.register("damned_demomans",
            () -> new DamnedDemomansEffect(MobEffectCategory.BENEFICIAL, 0xFF4500));

    /**
     * Uses a constructor reference like CRIMSON_DEPTHS_BLEEDING, so DevilTriggerEffect sets its
     * own category and colour.
     */
    public static final DeferredHolder<MobEffect, MobEffect> DEVIL_TRIGGER = MOB_EFFECTS.register("devil_trigger", DevilTriggerEffect::new);

    /**
     * Attaches only MOB_EFFECTS. It must run on the mod event bus before the registration events
     * fire, or every holder in that register stays unbound. The two infernal effects also need
     * registerBornInChaos.
     */
    public static void register(IEventBus eventBus) {
        MOB_EFFECTS.register(eventBus);
    }

    /**
     * Kept separate so the caller decides whether the infernal effects are attached. Without this
     * call, INFERNAL_COMBUSTIONED and INFERNAL_FIRE stay unbound.
     */
    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_MOB_EFFECTS.register(eventBus);
    }

    /**
     * Returns the infernal effect when BornInChaosCompat reports its mod loaded, and otherwise
     * returns the fallback unchanged, so a null fallback comes back as null. This assumes
     * registerBornInChaos was called whenever that check is true, because get() on an unbound
     * holder fails.
     */
    public static MobEffect infernalCombustionedOr(MobEffect fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_COMBUSTIONED.get() : fallback;
    }

    /**
     * Makes the same choice for INFERNAL_FIRE. For example, passing BURNING.get() returns that
     * effect when the compat mod is absent.
     */
    public static MobEffect infernalFireOr(MobEffect fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE.get() : fallback;
    }
}
