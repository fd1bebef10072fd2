/*
 * Builds the mod's table of spells for Iron's Spellbooks: one DeferredRegister bound to the spell
 * registry key, with every spell declared as a static final holder. Most holders are registered
 * unconditionally. Some are registered only when another mod is present or a startup feature flag
 * is on; otherwise the field is left null. The four flags near the top are read once while the
 * class initializes, and the gated fields below depend on them. Static initializers run in textual
 * order, so a flag must stay declared above any field that reads it. Nothing is created until
 * register(IEventBus) attaches SPELLS to the mod event bus. The game then calls each constructor
 * reference during its registry phase, and only after that do the holders resolve to spell
 * instances.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.config.StartupFeatures;
import com.lanraria.somakespells.spells.aqua.HydroSlashSpell;
import com.lanraria.somakespells.spells.aqua.InvertedSeaSpell;
import com.lanraria.somakespells.spells.aqua.SeaSerpentJetSpell;
import com.lanraria.somakespells.spells.aqua.SeaSerpentSpell;
import com.lanraria.somakespells.spells.aqua.StormAuraSpell;
import com.lanraria.somakespells.spells.aqua.SubmergeSpell;
import com.lanraria.somakespells.spells.aqua.SummonDrownedSpell;
import com.lanraria.somakespells.spells.aqua.ThunderCloudSpell;
import com.lanraria.somakespells.spells.aqua.TidalDashSpell;
import com.lanraria.somakespells.spells.aqua.TidalGraspSpell;
import com.lanraria.somakespells.spells.aqua.TsunamiSpell;
import com.lanraria.somakespells.spells.aqua.WaterBallSpell;
import com.lanraria.somakespells.spells.aqua.WaterControlSpell;
import com.lanraria.somakespells.spells.aqua.WaterSpearSpell;
import com.lanraria.somakespells.spells.blood.BloodCutSpell;
import com.lanraria.somakespells.spells.blood.BloodRushSpell;
import com.lanraria.somakespells.spells.blood.BloodboundBladeSpell;
import com.lanraria.somakespells.spells.blood.BloodmarkSpell;
import com.lanraria.somakespells.spells.blood.BloodyLegacySpell;
import com.lanraria.somakespells.spells.blood.CrimsonDepthsSpell;
import com.lanraria.somakespells.spells.blood.CrimsonMarionetteSpell;
import com.lanraria.somakespells.spells.blood.CursedConnectionSpell;
import com.lanraria.somakespells.spells.blood.FragmentedRequiemSpell;
import com.lanraria.somakespells.spells.blood.FuneralBloomSpell;
import com.lanraria.somakespells.spells.blood.RoseSecretSpell;
import com.lanraria.somakespells.spells.blood.WitheredHeartSpell;
import com.lanraria.somakespells.spells.blood.WitheredRoseVortexSpell;
import com.lanraria.somakespells.spells.eldritch.EldritchGambitSpell;
import com.lanraria.somakespells.spells.ender.AbyssalOrbsSpell;
import com.lanraria.somakespells.spells.ender.EnderCorruptionSpell;
import com.lanraria.somakespells.spells.ender.LadyOfTheVoidSpell;
import com.lanraria.somakespells.spells.evocation.ChainConnectionSpell;
import com.lanraria.somakespells.spells.evocation.EvocationFortitudeSpell;
import com.lanraria.somakespells.spells.fire.AbyssalBurnSpell;
import com.lanraria.somakespells.spells.fire.ApocalypticBurstSpell;
import com.lanraria.somakespells.spells.fire.CombustionSpell;
import com.lanraria.somakespells.spells.fire.DamnedDemomansSpell;
import com.lanraria.somakespells.spells.fire.DevilTriggerSpell;
import com.lanraria.somakespells.spells.fire.EruptionSpell;
import com.lanraria.somakespells.spells.fire.FireBlastSpell;
import com.lanraria.somakespells.spells.fire.FireOrbsSpell;
import com.lanraria.somakespells.spells.fire.FirestormVortexSpell;
import com.lanraria.somakespells.spells.fire.IgnisShieldSpell;
import com.lanraria.somakespells.spells.fire.IncineratorJudgmentSpell;
import com.lanraria.somakespells.spells.fire.IncineratorSlashSpell;
import com.lanraria.somakespells.spells.fire.PumpkinBombSpell;
import com.lanraria.somakespells.spells.fire.RitualFlameSpell;
import com.lanraria.somakespells.spells.geo.EarthboundSpell;
import com.lanraria.somakespells.spells.holy.BlessedConnectionSpell;
import com.lanraria.somakespells.spells.holy.BlessingSpell;
import com.lanraria.somakespells.spells.holy.CustodiaCaeliSpell;
import com.lanraria.somakespells.spells.holy.GuardianConnectionSpell;
import com.lanraria.somakespells.spells.holy.SacredPhoenixBlessingSpell;
import com.lanraria.somakespells.spells.holy.SovereignArmorySpell;
import com.lanraria.somakespells.spells.ice.PermafrostSpell;
import com.lanraria.somakespells.spells.lightning.ConductiveDetonatorSpell;
import com.lanraria.somakespells.spells.lightning.CrawlingCurrentSpell;
import com.lanraria.somakespells.spells.lightning.LightningBallSpell;
import com.lanraria.somakespells.spells.lightning.LightningCutSpell;
import com.lanraria.somakespells.spells.lightning.LightningDanceSpell;
import com.lanraria.somakespells.spells.lightning.LightningFieldSpell;
import com.lanraria.somakespells.spells.lightning.LightningLashSpell;
import com.lanraria.somakespells.spells.lightning.LightningSparkSpell;
import com.lanraria.somakespells.spells.lightning.LightningSpearSpell;
import com.lanraria.somakespells.spells.lightning.LightningStrikeSpell;
import com.lanraria.somakespells.spells.lightning.LightningSwarmSpell;
import com.lanraria.somakespells.spells.nature.OvergrowthSpell;
import com.lanraria.somakespells.spells.sound.ComfortingLullabySpell;
import com.lanraria.somakespells.spells.sound.JingleBellSpell;
import com.lanraria.somakespells.spells.sound.RamTchumSpell;
import com.lanraria.somakespells.spells.sound.ResonantPulseSpell;
import com.lanraria.somakespells.spells.sound.ReverberationSpell;
import com.lanraria.somakespells.spells.sound.SlumberMelodySpell;
import com.lanraria.somakespells.spells.spirit.CrimsonReflectionSpell;
import com.lanraria.somakespells.spells.spirit.GraveSigilSpell;
import com.lanraria.somakespells.spells.spirit.ProcessionOfSoulsSpell;
import com.lanraria.somakespells.spells.spirit.SoulBastionSpell;
import com.lanraria.somakespells.spells.spirit.SoulLatchSpell;
import com.lanraria.somakespells.spells.spirit.SoulReprisalSpell;
import com.lanraria.somakespells.spells.spirit.SoulfallJudgmentSpell;
import com.lanraria.somakespells.spells.spirit.SpectralRondoSpell;
import com.lanraria.somakespells.spells.spirit.SpiralOfRuinSpell;
import com.lanraria.somakespells.spells.spirit.SpiritEmpowermentSpell;
import com.lanraria.somakespells.spells.spirit.WingedRuinSpell;
import com.lanraria.somakespells.spells.symmetry.AxeCleaveSpell;
import com.lanraria.somakespells.spells.symmetry.DesertWrathSpell;
import com.lanraria.somakespells.spells.symmetry.HalberdStrikeSpell;
import com.lanraria.somakespells.spells.symmetry.MirrorStrikeSpell;
import com.lanraria.somakespells.spells.symmetry.PhantomBarrageSpell;
import com.lanraria.somakespells.spells.symmetry.RenderRushSpell;
import com.lanraria.somakespells.spells.symmetry.SoulGrabSpell;
import com.lanraria.somakespells.spells.symmetry.SymmetryEmpowermentSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * A static holder only, never instantiated. Touching any field or calling register() for the first
 * time initializes the class. That evaluates every flag and queues every eligible spell in SPELLS
 * in declaration order.
 */
public class ModSpells {
    /**
     * Every entry gets the namespace "somakespells", so the name "combustion" becomes the registry
     * id somakespells:combustion. Each name passed to SPELLS.register below must be unique within
     * this register.
     */
    public static final DeferredRegister<AbstractSpell> SPELLS =
            DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "somakespells");
    /**
     * Asks the loader's mod list whether the mod id "mowziesmobs" is present. The list must
     * already be filled when this class initializes, which holds once mod construction has begun.
     * The answer is fixed for the whole session and gates the three connection spells further
     * down.
     */
    private static final boolean MOWZIE_LOADED = ModList.get().isLoaded("mowziesmobs");
    /**
     * Delegates the presence check to the compat class rather than calling ModList directly. It is
     * captured once and gates only mirror_strike and symmetry_empowerment.
     */
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * Captured once at class load and shared by all eleven spirit-package spells below, from
     * procession_of_souls through spirit_empowerment. Either every one of them is registered or
     * none of them is.
     */
    private static final boolean LEGENDARY_MONSTERS_LOADED = LegendaryMonstersCompat.isLoaded();
    /**
     * A startup setting rather than a mod-presence check. Because it is copied into a static final
     * at class init, changing it has no effect until the game restarts and this class is loaded
     * again.
     */
    private static final boolean SACRED_PHOENIX_BLESSING_ENABLED = StartupFeatures.isSacredPhoenixBlessingEnabled();


    /**
     * The constructor reference is stored, not called. The spell object is built only when the
     * registry event fires, and the holder stays unbound until then. Reading COMBUSTION's value
     * during class init or from another mod's early setup would therefore happen before the spell
     * exists.
     */
    public static final DeferredHolder<AbstractSpell, CombustionSpell> COMBUSTION = SPELLS.register("combustion", CombustionSpell::new);
    /**
     * Registry paths accept only lowercase letters, digits, and the characters / . _ -, which is
     * why every name here is snake_case. A name with an uppercase letter or a space would be
     * rejected when the id is built.
     */
    public static final DeferredHolder<AbstractSpell, RitualFlameSpell> RITUAL_FLAME = SPELLS.register("ritual_flame", RitualFlameSpell::new);
    public static final DeferredHolder<AbstractSpell, DamnedDemomansSpell> DAMNED_DEMOMANS = SPELLS.register("damned_demomans", DamnedDemomansSpell::new);
    public static final DeferredHolder<AbstractSpell, EruptionSpell> ERUPTION = SPELLS.register("eruption", EruptionSpell::new);
    public static final DeferredHolder<AbstractSpell, FireBlastSpell> FIRE_BLAST = SPELLS.register("fire_blast", FireBlastSpell::new);
    public static final DeferredHolder<AbstractSpell, FirestormVortexSpell> FIRESTORM_VORTEX = SPELLS.register("firestorm_vortex", FirestormVortexSpell::new);
    public static final DeferredHolder<AbstractSpell, PumpkinBombSpell> PUMPKIN_BOMB = SPELLS.register("pumpkin_bomb", PumpkinBombSpell::new);
    public static final DeferredHolder<AbstractSpell, IgnisShieldSpell> IGNIS_SHIELD = SPELLS.register("ignis_shield", IgnisShieldSpell::new);
    public static final DeferredHolder<AbstractSpell, IncineratorSlashSpell> INCINERATOR_SLASH = SPELLS.register("incinerator_slash", IncineratorSlashSpell::new);
    public static final DeferredHolder<AbstractSpell, AbyssalBurnSpell> ABYSSAL_BURN = SPELLS.register("abyssal_burn", AbyssalBurnSpell::new);
    public static final DeferredHolder<AbstractSpell, FireOrbsSpell> FIRE_ORBS = SPELLS.register("fire_orbs", FireOrbsSpell::new);
    /**
     * Although AbyssalOrbsSpell comes from the ender package, it is registered unconditionally
     * alongside the fire spells. The grouping in this file does not affect its id or its
     * availability.
     */
    public static final DeferredHolder<AbstractSpell, AbyssalOrbsSpell> ABYSSAL_ORBS = SPELLS.register("abyssal_orbs", AbyssalOrbsSpell::new);
    public static final DeferredHolder<AbstractSpell, ApocalypticBurstSpell> APOCALYPTIC_BURST = SPELLS.register("apocalyptic_burst", ApocalypticBurstSpell::new);
    public static final DeferredHolder<AbstractSpell, DevilTriggerSpell> DEVIL_TRIGGER = SPELLS.register("devil_trigger", DevilTriggerSpell::new);
    public static final DeferredHolder<AbstractSpell, IncineratorJudgmentSpell> INCINERATOR_JUDGMENT = SPELLS.register("incinerator_judgment", IncineratorJudgmentSpell::new);
    public static final DeferredHolder<AbstractSpell, EarthboundSpell> EARTHBOUND = SPELLS.register("earthbound", EarthboundSpell::new);
    /**
     * The registry ids depend only on the string names, not on the field names. Renaming a field
     * is harmless, but changing a string changes the saved id that worlds and data refer to.
     */
    public static final DeferredHolder<AbstractSpell, SubmergeSpell> SUBMERGE = SPELLS.register("submerge", SubmergeSpell::new);
    public static final DeferredHolder<AbstractSpell, TidalGraspSpell> TIDAL_GRASP = SPELLS.register("tidal_grasp", TidalGraspSpell::new);
    public static final DeferredHolder<AbstractSpell, TsunamiSpell> TSUNAMI = SPELLS.register("tsunami", TsunamiSpell::new);
    public static final DeferredHolder<AbstractSpell, TidalDashSpell> TIDAL_DASH = SPELLS.register("tidal_dash", TidalDashSpell::new);
    public static final DeferredHolder<AbstractSpell, ThunderCloudSpell> THUNDER_CLOUD = SPELLS.register("thunder_cloud", ThunderCloudSpell::new);
    public static final DeferredHolder<AbstractSpell, WaterControlSpell> WATER_CONTROL = SPELLS.register("water_control", WaterControlSpell::new);
    public static final DeferredHolder<AbstractSpell, WaterSpearSpell> WATER_SPEAR = SPELLS.register("water_spear", WaterSpearSpell::new);
    public static final DeferredHolder<AbstractSpell, HydroSlashSpell> HYDRO_SLASH = SPELLS.register("hydro_slash", HydroSlashSpell::new);
    public static final DeferredHolder<AbstractSpell, SeaSerpentSpell> SEA_SERPENT = SPELLS.register("sea_serpent", SeaSerpentSpell::new);
    public static final DeferredHolder<AbstractSpell, SeaSerpentJetSpell> SEA_SERPENT_JET = SPELLS.register("sea_serpent_jet", SeaSerpentJetSpell::new);
    public static final DeferredHolder<AbstractSpell, StormAuraSpell> STORM_AURA = SPELLS.register("storm_aura", StormAuraSpell::new);
    public static final DeferredHolder<AbstractSpell, WaterBallSpell> WATER_BALL = SPELLS.register("water_ball", WaterBallSpell::new);
    public static final DeferredHolder<AbstractSpell, SummonDrownedSpell> SUMMON_DROWNED = SPELLS.register("summon_drowned", SummonDrownedSpell::new);
    public static final DeferredHolder<AbstractSpell, InvertedSeaSpell> INVERTED_SEA = SPELLS.register("inverted_sea", InvertedSeaSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningSpearSpell> LIGHTNING_SPEAR = SPELLS.register("lightning_spear", LightningSpearSpell::new);
    public static final DeferredHolder<AbstractSpell, EnderCorruptionSpell> ENDER_CORRUPTION = SPELLS.register("ender_corruption", EnderCorruptionSpell::new);
    public static final DeferredHolder<AbstractSpell, LadyOfTheVoidSpell> LADY_OF_THE_VOID = SPELLS.register("lady_of_the_void", LadyOfTheVoidSpell::new);
    public static final DeferredHolder<AbstractSpell, PhantomBarrageSpell> PHANTOM_BARRAGE = SPELLS.register("phantom_barrage", PhantomBarrageSpell::new);
    public static final DeferredHolder<AbstractSpell, OvergrowthSpell> OVERGROWTH = SPELLS.register("overgrowth", OvergrowthSpell::new);
    /**
     * PermafrostSpell is the only spell imported from the ice package, and OvergrowthSpell just
     * above is the only one from nature. Both are registered regardless of any flag.
     */
    public static final DeferredHolder<AbstractSpell, PermafrostSpell> PERMAFROST = SPELLS.register("permafrost", PermafrostSpell::new);
    public static final DeferredHolder<AbstractSpell, BlessingSpell> BLESSING = SPELLS.register("blessing", BlessingSpell::new);
    public static final DeferredHolder<AbstractSpell, CustodiaCaeliSpell> CUSTODIA_CAELI = SPELLS.register("custodia_caeli", CustodiaCaeliSpell::new);
    public static final DeferredHolder<AbstractSpell, SovereignArmorySpell> SOVEREIGN_ARMORY = SPELLS.register("sovereign_armory", SovereignArmorySpell::new);
    /**
     * This is the first gated entry. When the feature flag is false, SPELLS.register is never
     * called, so somakespells:sacred_phoenix_blessing does not exist in the registry at all and
     * this field is null. Any code that reads SACRED_PHOENIX_BLESSING must check for null before
     * calling get() on it.
     */
    public static final DeferredHolder<AbstractSpell, SacredPhoenixBlessingSpell> SACRED_PHOENIX_BLESSING = SACRED_PHOENIX_BLESSING_ENABLED
            ? SPELLS.register("sacred_phoenix_blessing", SacredPhoenixBlessingSpell::new)
            : null;
    /**
     * The same ternary pattern, keyed on MOWZIE_LOADED. With mowziesmobs absent, this field and
     * the next two are null and their three ids are missing from the registry. Data or recipes
     * that name those ids will not resolve in that setup.
     */
    public static final DeferredHolder<AbstractSpell, BlessedConnectionSpell> BLESSED_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("blessed_connection", BlessedConnectionSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, GuardianConnectionSpell> GUARDIAN_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("guardian_connection", GuardianConnectionSpell::new)
            : null;
    /**
     * CursedConnectionSpell lives in the blood package, yet it shares the mowziesmobs gate with
     * the two holy connection spells above. It is therefore the only blood spell that can be null,
     * and every blood spell after it is unconditional.
     */
    public static final DeferredHolder<AbstractSpell, CursedConnectionSpell> CURSED_CONNECTION = MOWZIE_LOADED
            ? SPELLS.register("cursed_connection", CursedConnectionSpell::new)
            : null;
    /**
     * From here through halberd_strike, every holder is registered unconditionally. Callers can
     * assume these are non-null once registration has run.
     */
    public static final DeferredHolder<AbstractSpell, BloodRushSpell> BLOOD_RUSH = SPELLS.register("blood_rush", BloodRushSpell::new);
    public static final DeferredHolder<AbstractSpell, BloodCutSpell> BLOOD_CUT = SPELLS.register("blood_cut", BloodCutSpell::new);
    public static final DeferredHolder<AbstractSpell, BloodyLegacySpell> BLOODY_LEGACY = SPELLS.register("bloody_legacy", BloodyLegacySpell::new);
    public static final DeferredHolder<AbstractSpell, BloodmarkSpell> BLOODMARK = SPELLS.register("bloodmark", BloodmarkSpell::new);
    public static final DeferredHolder<AbstractSpell, FragmentedRequiemSpell> FRAGMENTED_REQUIEM = SPELLS.register("fragmented_requiem", FragmentedRequiemSpell::new);
    public static final DeferredHolder<AbstractSpell, RoseSecretSpell> ROSE_SECRET = SPELLS.register("rose_secret", RoseSecretSpell::new);
    public static final DeferredHolder<AbstractSpell, BloodboundBladeSpell> BLOODBOUND_BLADE = SPELLS.register("bloodbound_blade", BloodboundBladeSpell::new);
    public static final DeferredHolder<AbstractSpell, WitheredRoseVortexSpell> WITHERED_ROSE_VORTEX = SPELLS.register("withered_rose_vortex", WitheredRoseVortexSpell::new);
    public static final DeferredHolder<AbstractSpell, FuneralBloomSpell> FUNERAL_BLOOM = SPELLS.register("funeral_bloom", FuneralBloomSpell::new);
    public static final DeferredHolder<AbstractSpell, CrimsonDepthsSpell> CRIMSON_DEPTHS = SPELLS.register("crimson_depths", CrimsonDepthsSpell::new);
    public static final DeferredHolder<AbstractSpell, CrimsonMarionetteSpell> CRIMSON_MARIONETTE = SPELLS.register("crimson_marionette", CrimsonMarionetteSpell::new);
    public static final DeferredHolder<AbstractSpell, WitheredHeartSpell> WITHERED_HEART = SPELLS.register("withered_heart", WitheredHeartSpell::new);
    /**
     * EldritchGambitSpell, ChainConnectionSpell and EvocationFortitudeSpell are each the only
     * spell from their package in this file, and none of them is gated.
     */
    public static final DeferredHolder<AbstractSpell, EldritchGambitSpell> ELDRITCH_GAMBIT = SPELLS.register("eldritch_gambit", EldritchGambitSpell::new);
    public static final DeferredHolder<AbstractSpell, ChainConnectionSpell> CHAIN_CONNECTION = SPELLS.register("chain_connection", ChainConnectionSpell::new);
    public static final DeferredHolder<AbstractSpell, EvocationFortitudeSpell> EVOCATION_FORTITUDE = SPELLS.register("evocation_fortitude", EvocationFortitudeSpell::new);
    /**
     * The six sound-package spells, reverberation through comforting_lullaby, are all
     * unconditional.
     */
    public static final DeferredHolder<AbstractSpell, ReverberationSpell> REVERBERATION = SPELLS.register("reverberation", ReverberationSpell::new);
    public static final DeferredHolder<AbstractSpell, SlumberMelodySpell> SLUMBER_MELODY = SPELLS.register("slumber_melody", SlumberMelodySpell::new);
    public static final DeferredHolder<AbstractSpell, ResonantPulseSpell> RESONANT_PULSE = SPELLS.register("resonant_pulse", ResonantPulseSpell::new);
    public static final DeferredHolder<AbstractSpell, RamTchumSpell> RAM_TCHUM = SPELLS.register("ram_tchum", RamTchumSpell::new);
    public static final DeferredHolder<AbstractSpell, JingleBellSpell> JINGLE_BELL = SPELLS.register("jingle_bell", JingleBellSpell::new);
    public static final DeferredHolder<AbstractSpell, ComfortingLullabySpell> COMFORTING_LULLABY = SPELLS.register("comforting_lullaby", ComfortingLullabySpell::new);
    /**
     * Eleven lightning-package spells follow, lightning_ball through crawling_current, with
     * lightning_spear registered earlier among the aqua entries. None of them is gated.
     */
    public static final DeferredHolder<AbstractSpell, LightningBallSpell> LIGHTNING_BALL = SPELLS.register("lightning_ball", LightningBallSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningDanceSpell> LIGHTNING_DANCE = SPELLS.register("lightning_dance", LightningDanceSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningFieldSpell> LIGHTNING_FIELD = SPELLS.register("lightning_field", LightningFieldSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningStrikeSpell> LIGHTNING_STRIKE = SPELLS.register("lightning_strike", LightningStrikeSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningCutSpell> LIGHTNING_CUT = SPELLS.register("lightning_cut", LightningCutSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningSparkSpell> LIGHTNING_SPARK = SPELLS.register("lightning_spark", LightningSparkSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningSwarmSpell> LIGHTNING_SWARM = SPELLS.register("lightning_swarm", LightningSwarmSpell::new);
    public static final DeferredHolder<AbstractSpell, LightningLashSpell> LIGHTNING_LASH = SPELLS.register("lightning_lash", LightningLashSpell::new);
    public static final DeferredHolder<AbstractSpell, ConductiveDetonatorSpell> CONDUCTIVE_DETONATOR = SPELLS.register("conductive_detonator", ConductiveDetonatorSpell::new);
    public static final DeferredHolder<AbstractSpell, CrawlingCurrentSpell> CRAWLING_CURRENT = SPELLS.register("crawling_current", CrawlingCurrentSpell::new);
    /**
     * HalberdStrikeSpell is one of the symmetry-package spells that is always registered. Only
     * mirror_strike and symmetry_empowerment from that package depend on ISS_LOADED.
     */
    public static final DeferredHolder<AbstractSpell, HalberdStrikeSpell> HALBERD_STRIKE = SPELLS.register("halberd_strike", HalberdStrikeSpell::new);
    /**
     * Gated by ISS_LOADED even though the symmetry spells on either side are not. When the check
     * is false, MIRROR_STRIKE is null while RENDER_RUSH and HALBERD_STRIKE still exist, so code
     * covering the whole symmetry set must treat this one field separately.
     */
    public static final DeferredHolder<AbstractSpell, MirrorStrikeSpell> MIRROR_STRIKE = ISS_LOADED
            ? SPELLS.register("mirror_strike", MirrorStrikeSpell::new)
            : null;
    /**
     * render_rush, axe_cleave, desert_wrath and soul_grab are unconditional, so soul_grab exists
     * even when every spirit-package spell below is absent.
     */
    public static final DeferredHolder<AbstractSpell, RenderRushSpell> RENDER_RUSH = SPELLS.register("render_rush", RenderRushSpell::new);
    public static final DeferredHolder<AbstractSpell, AxeCleaveSpell> AXE_CLEAVE = SPELLS.register("axe_cleave", AxeCleaveSpell::new);
    public static final DeferredHolder<AbstractSpell, DesertWrathSpell> DESERT_WRATH = SPELLS.register("desert_wrath", DesertWrathSpell::new);
    public static final DeferredHolder<AbstractSpell, SoulGrabSpell> SOUL_GRAB = SPELLS.register("soul_grab", SoulGrabSpell::new);
    /**
     * Start of the block gated by LEGENDARY_MONSTERS_LOADED. Each of these eleven fields repeats
     * the same ternary, so the whole block is null together when the check is false. For example,
     * with the check false, SOUL_LATCH, WINGED_RUIN and SPIRIT_EMPOWERMENT are all null, and none
     * of their eleven ids is registered.
     */
    public static final DeferredHolder<AbstractSpell, ProcessionOfSoulsSpell> PROCESSION_OF_SOULS = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("procession_of_souls", ProcessionOfSoulsSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, GraveSigilSpell> GRAVE_SIGIL = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("grave_sigil", GraveSigilSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, SoulBastionSpell> SOUL_BASTION = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("soul_bastion", SoulBastionSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, SoulLatchSpell> SOUL_LATCH = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("soul_latch", SoulLatchSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, SpiralOfRuinSpell> SPIRAL_OF_RUIN = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("spiral_of_ruin", SpiralOfRuinSpell::new)
            : null;
    /**
     * Like the rest of this block, the constructor reference is still only evaluated if the
     * ternary picks the register branch. When the flag is false, SoulfallJudgmentSpell is never
     * instantiated by this file.
     */
    public static final DeferredHolder<AbstractSpell, SoulfallJudgmentSpell> SOULFALL_JUDGMENT = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("soulfall_judgment", SoulfallJudgmentSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, SoulReprisalSpell> SOUL_REPRISAL = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("soul_reprisal", SoulReprisalSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, SpectralRondoSpell> SPECTRAL_RONDO = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("spectral_rondo", SpectralRondoSpell::new)
            : null;
    public static final DeferredHolder<AbstractSpell, WingedRuinSpell> WINGED_RUIN = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("winged_ruin", WingedRuinSpell::new)
            : null;
    /**
     * CrimsonReflectionSpell shares its name prefix with the blood spells but comes from the
     * spirit package. It follows the LEGENDARY_MONSTERS_LOADED gate, not the unconditional blood
     * entries.
     */
    public static final DeferredHolder<AbstractSpell, CrimsonReflectionSpell> CRIMSON_REFLECTION = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("crimson_reflection", CrimsonReflectionSpell::new)
            : null;
    /**
     * The last entry under the LEGENDARY_MONSTERS_LOADED gate. A new spirit spell that needs that
     * mod would copy this ternary so it stays null, rather than registered, when the mod is
     * missing.
     */
    public static final DeferredHolder<AbstractSpell, SpiritEmpowermentSpell> SPIRIT_EMPOWERMENT = LEGENDARY_MONSTERS_LOADED
            ? SPELLS.register("spirit_empowerment", SpiritEmpowermentSpell::new)
            : null;
    /**
     * The second and last user of ISS_LOADED. It is null under the same condition as
     * MIRROR_STRIKE, so those two fields are always both set or both null within one session.
     */
    public static final DeferredHolder<AbstractSpell, SymmetryEmpowermentSpell> SYMMETRY_EMPOWERMENT = ISS_LOADED
            ? SPELLS.register("symmetry_empowerment", SymmetryEmpowermentSpell::new)
            : null;


    /**
     * Attaches SPELLS to the given bus so the registry event picks up every queued entry. It
     * should be called once, with the mod event bus, during mod construction. If it is skipped, no
     * spell from this file is registered and none of the holders ever binds. Because it references
     * SPELLS, the first call also triggers class initialization and thus every flag check above.
     */
    public static void register(IEventBus eventBus) {
        SPELLS.register(eventBus);
    }
}
