/*
 * Declares every entity type of the "somakespells" namespace in one deferred entity-type register
 * and exposes a holder for each. Each static field queues an id and a supplier that builds the
 * EntityType with its hitbox, mob category, client tracking range, sync interval and save and fire
 * flags. The suppliers run later, when the registry is filled after register(IEventBus) attaches
 * ENTITIES to the mod event bus. Some entries are queued only when another mod reports itself
 * loaded, or when a constant flag is true, and otherwise their field holds null. All entries are
 * queued during static initialization, so every one of them exists before register(IEventBus) runs
 * its body.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.config.StartupFeatures;
import com.lanraria.somakespells.entity.AbyssalBurnEntity;
import com.lanraria.somakespells.entity.AbyssalOrbEntity;
import com.lanraria.somakespells.entity.AbyssalStrikeEntity;
import com.lanraria.somakespells.entity.ApocalypticBurstChargeEntity;
import com.lanraria.somakespells.entity.ApocalypticBurstEntity;
import com.lanraria.somakespells.entity.BellEntity;
import com.lanraria.somakespells.entity.BigWaveEntity;
import com.lanraria.somakespells.entity.BloodCrystalRootVisualEntity;
import com.lanraria.somakespells.entity.BloodboundBladeProjectileEntity;
import com.lanraria.somakespells.entity.BloodmarkMarkerEntity;
import com.lanraria.somakespells.entity.BloodmarkTraceEntity;
import com.lanraria.somakespells.entity.BloodmarkZoneEntity;
import com.lanraria.somakespells.entity.BloodyLegacyVisualEntity;
import com.lanraria.somakespells.entity.ConductiveMarkEntity;
import com.lanraria.somakespells.entity.ConnectionChainVisualEntity;
import com.lanraria.somakespells.entity.ControlledWaterEntity;
import com.lanraria.somakespells.entity.CrawlingCurrentEntity;
import com.lanraria.somakespells.entity.CrimsonDepthsEntity;
import com.lanraria.somakespells.entity.CrimsonMarionetteControllerEntity;
import com.lanraria.somakespells.entity.CustodiaCaeliSigilEntity;
import com.lanraria.somakespells.entity.CustomSparkEntity;
import com.lanraria.somakespells.entity.DesertWrathControllerEntity;
import com.lanraria.somakespells.entity.ElementalBlazeEntity;
import com.lanraria.somakespells.entity.ElementalChargeBeamEntity;
import com.lanraria.somakespells.entity.EruptionEntity;
import com.lanraria.somakespells.entity.FireBlastVisualEntity;
import com.lanraria.somakespells.entity.FirestormVortexEntity;
import com.lanraria.somakespells.entity.FragmentedSwordRainEntity;
import com.lanraria.somakespells.entity.FuneralBloomBudEntity;
import com.lanraria.somakespells.entity.FuneralBloomControllerEntity;
import com.lanraria.somakespells.entity.FuneralBloomImpactEntity;
import com.lanraria.somakespells.entity.GeoGroundEntity;
import com.lanraria.somakespells.entity.GraveSigilControllerEntity;
import com.lanraria.somakespells.entity.IgnisShieldEntity;
import com.lanraria.somakespells.entity.IncineratorJudgmentEntity;
import com.lanraria.somakespells.entity.IncineratorSlashEntity;
import com.lanraria.somakespells.entity.InvertedSeaControllerEntity;
import com.lanraria.somakespells.entity.LadyOfTheVoidEntity;
import com.lanraria.somakespells.entity.LadyVoidChainProjectileEntity;
import com.lanraria.somakespells.entity.LightningBallProjectile;
import com.lanraria.somakespells.entity.LightningFieldEntity;
import com.lanraria.somakespells.entity.LightningLanceDanceProjectile;
import com.lanraria.somakespells.entity.MirrorStrikeVisualEntity;
import com.lanraria.somakespells.entity.PhantomBarrageProjectile;
import com.lanraria.somakespells.entity.ProcessionOfSoulsControllerEntity;
import com.lanraria.somakespells.entity.PumpkinBombEntity;
import com.lanraria.somakespells.entity.PumpkinZoneEntity;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.entity.RitualFireSigilEntity;
import com.lanraria.somakespells.entity.SacredPhoenixBlessingControllerEntity;
import com.lanraria.somakespells.entity.SeaSerpentJetEntity;
import com.lanraria.somakespells.entity.LanrariaGhostEntity;
import com.lanraria.somakespells.entity.SoulBastionControllerEntity;
import com.lanraria.somakespells.entity.SoulBastionShieldEntity;
import com.lanraria.somakespells.entity.SoulGrabControllerEntity;
import com.lanraria.somakespells.entity.SoulLatchControllerEntity;
import com.lanraria.somakespells.entity.SoulLatchTetherEntity;
import com.lanraria.somakespells.entity.SoulReprisalDaggerEntity;
import com.lanraria.somakespells.entity.SoulfallJudgmentControllerEntity;
import com.lanraria.somakespells.entity.SoulfireOrbEntity;
import com.lanraria.somakespells.entity.SovereignArmoryPortalEntity;
import com.lanraria.somakespells.entity.SovereignArmoryProjectileEntity;
import com.lanraria.somakespells.entity.SpectralRondoControllerEntity;
import com.lanraria.somakespells.entity.SpellAnchorEntity;
import com.lanraria.somakespells.entity.SpellLightningSpearEntity;
import com.lanraria.somakespells.entity.SpellStormSerpentEntity;
import com.lanraria.somakespells.entity.SpellWaterSpearEntity;
import com.lanraria.somakespells.entity.SpiralOfRuinControllerEntity;
import com.lanraria.somakespells.entity.SpiralOfRuinProjectileEntity;
import com.lanraria.somakespells.entity.SummonedDrownedEntity;
import com.lanraria.somakespells.entity.ThrustLightningEntity;
import com.lanraria.somakespells.entity.WaterBallEntity;
import com.lanraria.somakespells.entity.WaterSplashEntity;
import com.lanraria.somakespells.entity.WingedRuinControllerEntity;
import com.lanraria.somakespells.entity.WitheredHeartEntity;
import com.lanraria.somakespells.entity.WitheredRoseVortexEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodGraspEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodSpoolEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonNeedleEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonPuppetHandEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonSovereignEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.ExecutionerHookEntity;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.SutureAnchorEntity;
import com.lanraria.somakespells.entity.spells.ResonantPulseProjectile;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Only static state lives here. Other code reads these fields to spawn or look up types, and a
 * holder resolves to its EntityType only once the registry event has run.
 */
public class ModEntityTypes {
    /**
     * One register serves the whole namespace, and every ENTITIES.register call below adds to it.
     * NeoForge rejects a duplicate id within one register, so each id string must stay unique
     * across the file, including ids that are registered only under a condition.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(Registries.ENTITY_TYPE, "somakespells");

    /**
     * Compile-time constant. While it is false, every crimson sovereign field near the end is
     * assigned null and none of the matching private build methods reaches the register, so those
     * seven ids are absent from the registry. Setting it to true registers all seven together.
     */
    public static final boolean CRIMSON_SOVEREIGN_ENABLED = false;

    /**
     * Declared above the two compat flags but reads neither of them, so its position does not
     * matter. Builder.of takes its type, CrimsonDepthsEntity, from the factory. The box is 0.5 by 0.5 and position updates go out every 10 ticks, which
     * is twice a second at 20 ticks per second. noSave keeps instances out of chunk saves, so none
     * survive an unload, and the type is fire-immune.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonDepthsEntity>> CRIMSON_DEPTHS =
        ENTITIES.register("crimson_depths", () -> EntityType.Builder
            .of(CrimsonDepthsEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .noSave()
            .fireImmune()
            .build("crimson_depths"));

    /**
     * Evaluated once, during class initialization. Static fields initialize in textual order, so
     * this flag and the next must stay above every field that tests them. A gated field moved
     * above them would read the default false and silently skip its registration.
     */
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * The same one-time check for the other compat mod. It gates SPIRIT_GHOST and the long run of
     * soul entries from PROCESSION_OF_SOULS_CONTROLLER to RED_ECHO, and each of those fields is
     * null when the check returns false.
     */
    private static final boolean LEGENDARY_MONSTERS_LOADED = LegendaryMonstersCompat.isLoaded();

    /**
     * Shared recipe for the ghost family. Every ghost gets the MONSTER category, a box 0.7 wide
     * and 1.95 tall, tracking range 64 and a position sync every 3 ticks. There is no noSave call,
     * so ghosts are written with their chunk. The id serves both as the registry name and as the
     * build argument, which keeps the two strings equal for every ghost.
     */
    private static <T extends LanrariaGhostEntity> DeferredHolder<EntityType<?>, EntityType<T>> registerGhost(
        String id,
        EntityType.EntityFactory<T> factory
    ) {
        // The lambda captures the factory, and the factory is called only when the registry
        // invokes the supplier, not when this helper runs. MONSTER puts ghosts in the hostile
        // category instead of MISC.
        return ENTITIES.register(id, () -> EntityType.Builder.of(factory, MobCategory.MONSTER)
            .sized(0.7F, 1.95F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build(id));
    }

    /**
     * The first of ten ghost types registered with no condition. Each passes the constructor of a
     * nested LanrariaGhostEntity class as the factory, and the holder's type parameter must name
     * that same nested class.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.AquaGhostEntity>> AQUA_GHOST =
        registerGhost("aqua_ghost", LanrariaGhostEntity.AquaGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.FireGhostEntity>> FIRE_GHOST =
        registerGhost("fire_ghost", LanrariaGhostEntity.FireGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.IceGhostEntity>> ICE_GHOST =
        registerGhost("ice_ghost", LanrariaGhostEntity.IceGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.LightningGhostEntity>> LIGHTNING_GHOST =
        registerGhost("lightning_ghost", LanrariaGhostEntity.LightningGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.HolyGhostEntity>> HOLY_GHOST =
        registerGhost("holy_ghost", LanrariaGhostEntity.HolyGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.EnderGhostEntity>> ENDER_GHOST =
        registerGhost("ender_ghost", LanrariaGhostEntity.EnderGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.BloodGhostEntity>> BLOOD_GHOST =
        registerGhost("blood_ghost", LanrariaGhostEntity.BloodGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.EvocationGhostEntity>> EVOCATION_GHOST =
        registerGhost("evocation_ghost", LanrariaGhostEntity.EvocationGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.NatureGhostEntity>> NATURE_GHOST =
        registerGhost("nature_ghost", LanrariaGhostEntity.NatureGhostEntity::new);
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.EldritchGhostEntity>> ELDRITCH_GHOST =
        registerGhost("eldritch_ghost", LanrariaGhostEntity.EldritchGhostEntity::new);
    /**
     * Registered only when LEGENDARY_MONSTERS_LOADED is true. Otherwise the field is null and no
     * "spirit_ghost" id exists, so any code that spawns it must test the field before calling
     * get().
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.SpiritGhostEntity>> SPIRIT_GHOST =
        LEGENDARY_MONSTERS_LOADED ? registerGhost("spirit_ghost", LanrariaGhostEntity.SpiritGhostEntity::new) : null;
    /**
     * Follows the same pattern, keyed on the result of MagicFromTheEastCompat.isLoaded(). When
     * that result is false the field is null and "symmetry_ghost" is never registered.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.SymmetryGhostEntity>> SYMMETRY_GHOST =
        ISS_LOADED ? registerGhost("symmetry_ghost", LanrariaGhostEntity.SymmetryGhostEntity::new) : null;
    /**
     * The explicit type argument on of pins the builder to LightningBallProjectile. There is no noSave call, so these projectiles are kept
     * in chunk saves, and at interval 3 clients get about 7 position updates a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LightningBallProjectile>> LIGHTNING_BALL_PROJECTILE =
        ENTITIES.register("lightning_ball_projectile", () -> EntityType.Builder
            .<LightningBallProjectile>of(LightningBallProjectile::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("lightning_ball_projectile"));

    /**
     * Synced every tick, the shortest interval possible, so clients get 20 position packets a
     * second for this projectile. At interval 3 they would get roughly 7.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LightningLanceDanceProjectile>> LIGHTNING_LANCE_DANCE_PROJECTILE =
        ENTITIES.register("lightning_lance_dance_projectile", () -> EntityType.Builder
            .<LightningLanceDanceProjectile>of(LightningLanceDanceProjectile::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .build("lightning_lance_dance_projectile"));

    /**
     * A 1 by 1 box that is neither saved nor hurt by fire. At interval 10 its position is resent
     * only twice a second.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LightningFieldEntity>> LIGHTNING_FIELD =
        ENTITIES.register("lightning_field", () -> EntityType.Builder
            .of(LightningFieldEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .noSave()
            .fireImmune()
            .build("lightning_field"));

    /**
     * A 0.1 by 0.1 box, so it takes up almost no space for collision. Per-tick sync keeps clients
     * in step. It is fire-immune but has no noSave call, so it persists through chunk saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ConductiveMarkEntity>> CONDUCTIVE_MARK =
        ENTITIES.register("conductive_mark", () -> EntityType.Builder
            .of(ConductiveMarkEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .fireImmune()
            .build("conductive_mark"));

    /**
     * A low, flat box, 0.25 wide and 0.15 tall, with per-tick sync. It is left out of chunk saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrawlingCurrentEntity>> CRAWLING_CURRENT =
        ENTITIES.register("crawling_current", () -> EntityType.Builder
            .of(CrawlingCurrentEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.15F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("crawling_current"));

    /**
     * A tiny 0.1 box with per-tick sync and noSave, so instances disappear when their chunk
     * unloads.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CustodiaCaeliSigilEntity>> CUSTODIA_CAELI_SIGIL =
        ENTITIES.register("custodia_caeli_sigil", () -> EntityType.Builder
            .of(CustodiaCaeliSigilEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("custodia_caeli_sigil"));

    /**
     * Registered only when the startup feature is on, like the spell and effect of the same name;
     * otherwise the field is null.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SacredPhoenixBlessingControllerEntity>> SACRED_PHOENIX_BLESSING_CONTROLLER =
        StartupFeatures.isSacredPhoenixBlessingEnabled() ? ENTITIES.register("sacred_phoenix_blessing_controller", () -> EntityType.Builder
            .of(SacredPhoenixBlessingControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .build("sacred_phoenix_blessing_controller")) : null;

    /**
     * The tracking range is counted in chunks. Here 10 means 160 blocks, against 1024 blocks for
     * the 64 used by most entries, and the server's view distance still caps the effective radius.
     * The box is 2.4 by 2.4 with updates twice a second, and the type is fire-immune and never
     * saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SovereignArmoryPortalEntity>> SOVEREIGN_ARMORY_PORTAL =
        ENTITIES.register("sovereign_armory_portal", () -> EntityType.Builder
            .of(SovereignArmoryPortalEntity::new, MobCategory.MISC)
            .sized(2.4F, 2.4F)
            .clientTrackingRange(10)
            .updateInterval(10)
            .fireImmune()
            .noSave()
            .build("sovereign_armory_portal"));

    /**
     * Uses the same range, interval, fire immunity and noSave as SOVEREIGN_ARMORY_PORTAL, with a
     * smaller 0.45 box. Clients beyond 160 blocks get no updates for these instances.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SovereignArmoryProjectileEntity>> SOVEREIGN_ARMORY_PROJECTILE =
        ENTITIES.register("sovereign_armory_projectile", () -> EntityType.Builder
            .of(SovereignArmoryProjectileEntity::new, MobCategory.MISC)
            .sized(0.45F, 0.45F)
            .clientTrackingRange(10)
            .updateInterval(10)
            .fireImmune()
            .noSave()
            .build("sovereign_armory_projectile"));

    /**
     * A tall, narrow box, 1.5 wide and 14 tall, so its bounding box reaches 14 blocks above the
     * entity's position. It syncs every tick and is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElementalChargeBeamEntity>> ELEMENTAL_CHARGE_BEAM =
        ENTITIES.register("elemental_charge_beam", () -> EntityType.Builder
            .of(ElementalChargeBeamEntity::new, MobCategory.MISC)
            .sized(1.5F, 14.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("elemental_charge_beam"));

    /**
     * Uses the explicit type argument form. It has neither noSave nor fireImmune, so instances are
     * saved with chunks and the type is not fire-immune. The box is 1.5 by 1.5 with per-tick sync.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ThrustLightningEntity>> THRUST_LIGHTNING_ENTITY = ENTITIES.register("thrust_lightning_entity",
            () -> EntityType.Builder.<ThrustLightningEntity>of(
                            ThrustLightningEntity::new,
                            MobCategory.MISC)
                    .sized(1.5f, 1.5f)
                    .clientTrackingRange(64)
                    .updateInterval(1)
                    .build("thrust_lightning_entity"));
    /**
     * A 0.5 box synced every 3 ticks and left out of chunk saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CustomSparkEntity>> CUSTOM_SPARK_ENTITY = ENTITIES.register("custom_spark_entity",
            () -> EntityType.Builder.<CustomSparkEntity>of(
                            CustomSparkEntity::new,
                            MobCategory.MISC)
                    .sized(0.5f, 0.5f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .noSave()
                    .build("custom_spark_entity"));
    /**
     * Interval 5 gives 4 position updates a second. The builder settings match
     * SPELL_LIGHTNING_SPEAR except for the factory and id.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpellWaterSpearEntity>> SPELL_WATER_SPEAR =
        ENTITIES.register("spell_water_spear", () -> EntityType.Builder
            .of(SpellWaterSpearEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(5)
            .noSave()
            .build("spell_water_spear"));

    /**
     * Builder settings identical to SPELL_WATER_SPEAR, so changing one without the other makes the
     * two spears behave differently on clients.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpellLightningSpearEntity>> SPELL_LIGHTNING_SPEAR =
        ENTITIES.register("spell_lightning_spear", () -> EntityType.Builder
            .of(SpellLightningSpearEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(5)
            .noSave()
            .build("spell_lightning_spear"));

    /**
     * The longest sync interval in this file: 20 ticks, one position update per second. The type
     * is saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpellAnchorEntity>> SPELL_ANCHOR =
        ENTITIES.register("spell_anchor", () -> EntityType.Builder
            .of(SpellAnchorEntity::new, MobCategory.MISC)
            .sized(1.5F, 1.5F)
            .clientTrackingRange(64)
            .updateInterval(20)
            .build("spell_anchor"));

    /**
     * Tracking range 6 is the smallest here, 96 blocks. The box is 2 wide and 9 tall and syncs
     * every 2 ticks. The type is fire-immune and saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpellStormSerpentEntity>> SPELL_STORM_SERPENT =
        ENTITIES.register("spell_storm_serpent", () -> EntityType.Builder
            .of(SpellStormSerpentEntity::new, MobCategory.MISC)
            .sized(2.0F, 9.0F)
            .clientTrackingRange(6)
            .updateInterval(2)
            .fireImmune()
            .build("spell_storm_serpent"));
    /**
     * A large 5 by 6 box synced every tick. The type is fire-immune and, with no noSave call,
     * stays in chunk saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BigWaveEntity>> BIG_WAVE =
        ENTITIES.register("big_wave", () -> EntityType.Builder
            .of(BigWaveEntity::new, MobCategory.MISC)
            .sized(5.0F, 6.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .fireImmune()
            .build("big_wave"));
    /**
     * A 1 by 1 box at interval 2, saved with its chunk. The settings match WATER_SPLASH.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GeoGroundEntity>> GEO_GROUND =
        ENTITIES.register("geo_ground", () -> EntityType.Builder
            .of(GeoGroundEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("geo_ground"));
    /**
     * The same builder settings as GEO_GROUND.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WaterSplashEntity>> WATER_SPLASH =
        ENTITIES.register("water_splash", () -> EntityType.Builder
            .of(WaterSplashEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("water_splash"));
    /**
     * A MONSTER-category type with a 0.6 by 1.95 box, just narrower than the ghosts. It syncs
     * every 3 ticks and is saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SummonedDrownedEntity>> SUMMONED_DROWNED =
        ENTITIES.register("summoned_drowned", () -> EntityType.Builder
            .of(SummonedDrownedEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 1.95F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("summoned_drowned"));

    /**
     * Registers the nested SoulBlazeEntity class in the MONSTER category with a 0.6 by 1.8 box. It
     * is fire-immune and saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElementalBlazeEntity.SoulBlazeEntity>> SOUL_BLAZE =
        ENTITIES.register("soul_blaze", () -> EntityType.Builder
            .of(ElementalBlazeEntity.SoulBlazeEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 1.8F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .fireImmune()
            .build("soul_blaze"));

    /**
     * Synced every 3 ticks with no noSave call, so instances are kept in chunk saves.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<PhantomBarrageProjectile>> PHANTOM_BARRAGE_PROJECTILE = ENTITIES.register("phantom_barrage_projectile",
            () -> EntityType.Builder.<PhantomBarrageProjectile>of(
                            PhantomBarrageProjectile::new,
                            MobCategory.MISC)
                    .sized(0.5f, 0.5f) // Größe des Projektils
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("phantom_barrage_projectile"));
    /**
     * Registered with no condition, unlike the soul controllers that follow. It has a 0.1 box,
     * interval 3, and no noSave call, so it is saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulGrabControllerEntity>> SOUL_GRAB_CONTROLLER =
        ENTITIES.register("soul_grab_controller", () -> EntityType.Builder
            .of(SoulGrabControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("soul_grab_controller"));

    /**
     * The ternary calls ENTITIES.register only when the flag is true. Without the compat mod
     * nothing is queued and the field is null. Every entry from here through RED_ECHO uses this
     * pattern and must be null-checked by its callers.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ProcessionOfSoulsControllerEntity>> PROCESSION_OF_SOULS_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("procession_of_souls_controller", () -> EntityType.Builder
            .of(ProcessionOfSoulsControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("procession_of_souls_controller")) : null;

    /**
     * A 0.1 box with per-tick sync that is not saved. The field is null when
     * LEGENDARY_MONSTERS_LOADED is false.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<GraveSigilControllerEntity>> GRAVE_SIGIL_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("grave_sigil_controller", () -> EntityType.Builder
            .of(GraveSigilControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("grave_sigil_controller")) : null;

    /**
     * Gated on the same flag as SOUL_BASTION_SHIELD, so the two are either both registered or both
     * null. Code that uses one can expect the other to match.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulBastionControllerEntity>> SOUL_BASTION_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soul_bastion_controller", () -> EntityType.Builder
            .of(SoulBastionControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("soul_bastion_controller")) : null;

    /**
     * A larger 1.75 by 2.75 box than its controller, synced every 2 ticks. Like the rest of this
     * gated group it is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulBastionShieldEntity>> SOUL_BASTION_SHIELD =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soul_bastion_shield", () -> EntityType.Builder
            .of(SoulBastionShieldEntity::new, MobCategory.MISC)
            .sized(1.75F, 2.75F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .noSave()
            .build("soul_bastion_shield")) : null;

    /**
     * Shares its flag and its builder settings with SOUL_LATCH_TETHER, so the pair is registered
     * or absent together.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulLatchControllerEntity>> SOUL_LATCH_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soul_latch_controller", () -> EntityType.Builder
            .of(SoulLatchControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("soul_latch_controller")) : null;

    /**
     * A 0.1 box with per-tick sync and noSave. The field is null when the compat mod is absent.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulLatchTetherEntity>> SOUL_LATCH_TETHER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soul_latch_tether", () -> EntityType.Builder
            .of(SoulLatchTetherEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("soul_latch_tether")) : null;

    /**
     * A 1 by 1 box with per-tick sync. Gated together with SPIRAL_OF_RUIN_CONTROLLER on the same
     * flag.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpiralOfRuinProjectileEntity>> SPIRAL_OF_RUIN_PROJECTILE =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("spiral_of_ruin_projectile", () -> EntityType.Builder
            .of(SpiralOfRuinProjectileEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("spiral_of_ruin_projectile")) : null;

    /**
     * A 0.1 box with per-tick sync that is not saved. The field is null unless
     * LEGENDARY_MONSTERS_LOADED is true.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpiralOfRuinControllerEntity>> SPIRAL_OF_RUIN_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("spiral_of_ruin_controller", () -> EntityType.Builder
            .of(SpiralOfRuinControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("spiral_of_ruin_controller")) : null;

    /**
     * Same gating and settings as the other soul controllers: 0.1 box, per-tick sync, noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulfallJudgmentControllerEntity>> SOULFALL_JUDGMENT_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soulfall_judgment_controller", () -> EntityType.Builder
            .of(SoulfallJudgmentControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("soulfall_judgment_controller")) : null;

    /**
     * A 0.5 box with per-tick sync that is left out of chunk saves. The field is null when the
     * compat mod is missing.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SoulReprisalDaggerEntity>> SOUL_REPRISAL_DAGGER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("soul_reprisal_dagger", () -> EntityType.Builder
            .of(SoulReprisalDaggerEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("soul_reprisal_dagger")) : null;

    /**
     * A 0.1 box with per-tick sync and noSave, registered only under LEGENDARY_MONSTERS_LOADED.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SpectralRondoControllerEntity>> SPECTRAL_RONDO_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("spectral_rondo_controller", () -> EntityType.Builder
            .of(SpectralRondoControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("spectral_rondo_controller")) : null;

    /**
     * Tracking range 96 means 1536 blocks on paper, though the server's view distance still limits
     * how far clients actually receive it. It syncs every tick and is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<WingedRuinControllerEntity>> WINGED_RUIN_CONTROLLER =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("winged_ruin_controller", () -> EntityType.Builder
            .of(WingedRuinControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("winged_ruin_controller")) : null;

    /**
     * The last gated entry in this group. It is a MONSTER-category type with a 0.6 by 1.8 box and
     * range 96, synced every tick, and its noSave call keeps it out of chunk saves even though it
     * counts as a hostile mob.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RedEchoEntity>> RED_ECHO =
        LEGENDARY_MONSTERS_LOADED ? ENTITIES.register("red_echo", () -> EntityType.Builder
            .of(RedEchoEntity::new, MobCategory.MONSTER)
            .sized(0.6F, 1.8F)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("red_echo")) : null;
    /**
     * Registered with no condition. It has a 0.1 box at interval 3 and, with no noSave call, it is
     * saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<DesertWrathControllerEntity>> DESERT_WRATH_CONTROLLER =
        ENTITIES.register("desert_wrath_controller", () -> EntityType.Builder
            .of(DesertWrathControllerEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("desert_wrath_controller"));
            /**
             * A 1 by 1 box synced twice a second and saved with its chunk.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<IgnisShieldEntity>> IGNIS_SHIELD =
        ENTITIES.register("ignis_shield", () -> EntityType.Builder
            .of(IgnisShieldEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .build("ignis_shield"));
            /**
             * Range 12 limits tracking to 192 blocks. The box is a small 0.25 cube synced every 2
             * ticks, and the type is not saved and is fire-immune.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<IncineratorJudgmentEntity>> INCINERATOR_JUDGMENT =
        ENTITIES.register("incinerator_judgment", () -> EntityType.Builder
            .of(IncineratorJudgmentEntity::new, MobCategory.MISC)
            .sized(0.25F, 0.25F)
            .clientTrackingRange(12)
            .updateInterval(2)
            .noSave()
            .fireImmune()
            .build("incinerator_judgment"));
            public static final DeferredHolder<EntityType<?>, EntityType<IncineratorSlashEntity>> INCINERATOR_SLASH =
        ENTITIES.register("incinerator_slash", () -> EntityType.Builder
            .<IncineratorSlashEntity>of(IncineratorSlashEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .fireImmune()
            .build("incinerator_slash"));
            /**
             * A 0.1 box at interval 3 that is not saved and is fire-immune.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<AbyssalBurnEntity>> ABYSSAL_BURN =
        ENTITIES.register("abyssal_burn", () -> EntityType.Builder
            .of(AbyssalBurnEntity::new, MobCategory.MISC)
            .sized(0.1F, 0.1F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .noSave()
            .fireImmune()
            .build("abyssal_burn"));
            /**
             * A 1.5 by 2.0 box at interval 3, left out of saves and fire-immune.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<AbyssalStrikeEntity>> ABYSSAL_STRIKE =
        ENTITIES.register("abyssal_strike", () -> EntityType.Builder
            .of(AbyssalStrikeEntity::new, MobCategory.MISC)
            .sized(1.5F, 2.0F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .noSave()
            .fireImmune()
            .build("abyssal_strike"));
            /**
             * Builder settings identical to ABYSSAL_ORB: a 0.5 box, interval 3, saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<SoulfireOrbEntity>> SOULFIRE_ORB =
        ENTITIES.register("soulfire_orb", () -> EntityType.Builder
            .of(SoulfireOrbEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("soulfire_orb"));
            /**
             * The same settings as SOULFIRE_ORB.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<AbyssalOrbEntity>> ABYSSAL_ORB =
        ENTITIES.register("abyssal_orb", () -> EntityType.Builder
            .of(AbyssalOrbEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("abyssal_orb"));
            /**
             * A 1 by 1 box at interval 3, saved with its chunk. The settings match
             * APOCALYPTIC_BURST_CHARGE.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<ApocalypticBurstEntity>> APOCALYPTIC_BURST =
        ENTITIES.register("apocalyptic_burst", () -> EntityType.Builder
            .of(ApocalypticBurstEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("apocalyptic_burst"));
            /**
             * The same builder settings as APOCALYPTIC_BURST.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<ApocalypticBurstChargeEntity>> APOCALYPTIC_BURST_CHARGE =
        ENTITIES.register("apocalyptic_burst_charge", () -> EntityType.Builder
            .of(ApocalypticBurstChargeEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("apocalyptic_burst_charge"));
            /**
             * A 0.5 box updated twice a second and saved with its chunk.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<PumpkinBombEntity>> PUMPKIN_BOMB =
    ENTITIES.register("pumpkin_bomb", () -> EntityType.Builder
            .of(PumpkinBombEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .build("pumpkin_bomb"));
            /**
             * Width applies to both horizontal axes, so the 6 wide box reaches 3 blocks from the
             * entity's position on x and z but only 2 blocks up. It syncs at interval 10 and is
             * saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<PumpkinZoneEntity>> PUMPKIN_ZONE =
    ENTITIES.register("pumpkin_zone", () -> EntityType.Builder
            .of(PumpkinZoneEntity::new, MobCategory.MISC)
            .sized(6.0F, 2.0F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .build("pumpkin_zone"));
            /**
             * A 0.5 box at interval 10 with no noSave call, so it persists across chunk saves.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<FireBlastVisualEntity>> FIRE_BLAST_VISUAL_ENTITY =
            ENTITIES.register("fire_blast_visual_entity", () -> EntityType.Builder
                .of(FireBlastVisualEntity::new, MobCategory.MISC)
                .sized(0.5f, 0.5f)
                .clientTrackingRange(64)
                .updateInterval(10)
                .build("fire_blast_visual_entity"));
                /**
                 * A 0.5 box synced every 2 ticks, not saved and fire-immune.
                 */
                public static final DeferredHolder<EntityType<?>, EntityType<FirestormVortexEntity>> FIRESTORM_VORTEX =
    ENTITIES.register("firestorm_vortex", () -> EntityType.Builder.of(FirestormVortexEntity::new, MobCategory.MISC)
            .sized(0.5f, 0.5f)
            .clientTrackingRange(64)
            .updateInterval(2)
            .noSave()
            .fireImmune()
            .build("firestorm_vortex"));
            /**
             * The same builder settings as FIRESTORM_VORTEX except that it is not marked
             * fire-immune.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<WitheredRoseVortexEntity>> WITHERED_ROSE_VORTEX =
    ENTITIES.register("withered_rose_vortex", () -> EntityType.Builder.of(WitheredRoseVortexEntity::new, MobCategory.MISC)
            .sized(0.5f, 0.5f)
            .clientTrackingRange(64)
            .updateInterval(2)
            .noSave()
            .build("withered_rose_vortex"));
    /**
     * The three funeral bloom entries and WITHERED_HEART share range 96 and per-tick sync, and
     * none of them is saved. This controller has a 0.2 box.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FuneralBloomControllerEntity>> FUNERAL_BLOOM_CONTROLLER =
    ENTITIES.register("funeral_bloom_controller", () -> EntityType.Builder.of(FuneralBloomControllerEntity::new, MobCategory.MISC)
            .sized(0.2f, 0.2f)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("funeral_bloom_controller"));
            /**
             * A 0.65 by 0.9 box, larger than the other funeral bloom types.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<FuneralBloomBudEntity>> FUNERAL_BLOOM_BUD =
    ENTITIES.register("funeral_bloom_bud", () -> EntityType.Builder.of(FuneralBloomBudEntity::new, MobCategory.MISC)
            .sized(0.65f, 0.9f)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("funeral_bloom_bud"));
            /**
             * A 0.1 box with the shared funeral bloom settings.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<FuneralBloomImpactEntity>> FUNERAL_BLOOM_IMPACT =
    ENTITIES.register("funeral_bloom_impact", () -> EntityType.Builder.of(FuneralBloomImpactEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("funeral_bloom_impact"));
            /**
             * A 0.1 box with range 96 and per-tick sync, not saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<WitheredHeartEntity>> WITHERED_HEART =
    ENTITIES.register("withered_heart", () -> EntityType.Builder.of(WitheredHeartEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("withered_heart"));
    /**
     * Registered with no condition; CRIMSON_SOVEREIGN_ENABLED does not affect it. It has a 0.2
     * box, range 96, per-tick sync and noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonMarionetteControllerEntity>> CRIMSON_MARIONETTE_CONTROLLER =
    ENTITIES.register("crimson_marionette_controller", () -> EntityType.Builder.of(CrimsonMarionetteControllerEntity::new, MobCategory.MISC)
            .sized(0.2f, 0.2f)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("crimson_marionette_controller"));
            /**
             * Range 10 and interval 10 give 160 blocks of tracking and two updates a second. The
             * box is 0.2 and the type is not saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<InvertedSeaControllerEntity>> INVERTED_SEA_CONTROLLER =
    ENTITIES.register("inverted_sea_controller", () -> EntityType.Builder.of(InvertedSeaControllerEntity::new, MobCategory.MISC)
            .sized(0.2f, 0.2f)
            .clientTrackingRange(10)
            .updateInterval(10)
            .noSave()
            .build("inverted_sea_controller"));
            /**
             * Range 10 with per-tick sync. There is no noSave call, so instances are saved with
             * their chunk.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<LadyVoidChainProjectileEntity>> LADY_VOID_CHAIN_PROJECTILE =
    ENTITIES.register("lady_void_chain_projectile", () -> EntityType.Builder.of(LadyVoidChainProjectileEntity::new, MobCategory.MISC)
            .sized(0.55f, 0.55f)
            .clientTrackingRange(10)
            .updateInterval(1)
            .build("lady_void_chain_projectile"));
            /**
             * Registered in MISC, not MONSTER, even with its 1.2 by 2.8 box. It syncs every 5
             * ticks within range 10 and is not saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<LadyOfTheVoidEntity>> LADY_OF_THE_VOID =
    ENTITIES.register("lady_of_the_void", () -> EntityType.Builder.of(LadyOfTheVoidEntity::new, MobCategory.MISC)
            .sized(1.2f, 2.8f)
            .clientTrackingRange(10)
            .updateInterval(5)
            .noSave()
            .build("lady_of_the_void"));
            /**
             * A 1 by 1 box at interval 10, not saved and fire-immune.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<EruptionEntity>> ERUPTION =
        ENTITIES.register("eruption", () -> EntityType.Builder
            .of(EruptionEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(10)
            .noSave()
            .fireImmune()
            .build("eruption"));
            /**
             * A 1 by 1 box at interval 2, saved with its chunk.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<SeaSerpentJetEntity>> SEA_SERPENT_JET =
    ENTITIES.register("sea_serpent_jet", () -> EntityType.Builder
            .of(SeaSerpentJetEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("sea_serpent_jet"));
            /**
             * A 1.5 by 1.5 box at interval 2, saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<WaterBallEntity>> WATER_BALL =
    ENTITIES.register("water_ball", () -> EntityType.Builder
            .of(WaterBallEntity::new, MobCategory.MISC)
            .sized(1.5F, 1.5F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("water_ball"));
            /**
             * A 0.75 box with per-tick sync and noSave.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<ControlledWaterEntity>> CONTROLLED_WATER =
    ENTITIES.register("controlled_water", () -> EntityType.Builder
            .of(ControlledWaterEntity::new, MobCategory.MISC)
            .sized(0.75F, 0.75F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("controlled_water"));
        /**
         * A 0.1 box with per-tick sync that is not saved.
         */
        public static final DeferredHolder<EntityType<?>, EntityType<ConnectionChainVisualEntity>> CONNECTION_CHAIN_VISUAL =
    ENTITIES.register("connection_chain_visual", () -> EntityType.Builder.of(ConnectionChainVisualEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("connection_chain_visual"));
    /**
     * A 0.1 box with per-tick sync and noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<RitualFireSigilEntity>> RITUAL_FIRE_SIGIL =
    ENTITIES.register("ritual_fire_sigil", () -> EntityType.Builder.of(RitualFireSigilEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("ritual_fire_sigil"));

    /**
     * The three bloodmark entries share identical settings: a 0.1 box, range 64, per-tick sync and
     * noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodmarkTraceEntity>> BLOODMARK_TRACE =
    ENTITIES.register("bloodmark_trace", () -> EntityType.Builder.of(BloodmarkTraceEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("bloodmark_trace"));

    /**
     * The same settings as BLOODMARK_TRACE.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodmarkMarkerEntity>> BLOODMARK_MARKER =
    ENTITIES.register("bloodmark_marker", () -> EntityType.Builder.of(BloodmarkMarkerEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("bloodmark_marker"));

    /**
     * The same settings as the other two bloodmark types.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodmarkZoneEntity>> BLOODMARK_ZONE =
    ENTITIES.register("bloodmark_zone", () -> EntityType.Builder.of(BloodmarkZoneEntity::new, MobCategory.MISC)
            .sized(0.1f, 0.1f)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("bloodmark_zone"));

    /**
     * A narrow, tall box, 0.75 wide and 4 tall, with per-tick sync and noSave.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FragmentedSwordRainEntity>> FRAGMENTED_SWORD_RAIN =
        ENTITIES.register("fragmented_sword_rain", () -> EntityType.Builder.of(FragmentedSwordRainEntity::new, MobCategory.MISC)
            .sized(0.75F, 4.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("fragmented_sword_rain"));
    /**
     * The only entity here imported from the entity.spells package. It uses the explicit type
     * argument form, syncs every 3 ticks and is saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ResonantPulseProjectile>> RESONANT_PULSE_PROJECTILE =
        ENTITIES.register("resonant_pulse_projectile", () -> EntityType.Builder
            .<ResonantPulseProjectile>of(ResonantPulseProjectile::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("resonant_pulse_projectile"));
    /**
     * Registered only when ISS_LOADED is true, otherwise null. Its box is 1 wide and 0.5 tall,
     * wider than it is high, and with no noSave call it is saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<MirrorStrikeVisualEntity>> MIRROR_STRIKE_VISUAL =
        ISS_LOADED ? ENTITIES.register("mirror_strike_visual", () -> EntityType.Builder
            .of(MirrorStrikeVisualEntity::new, MobCategory.MISC)
            .sized(1.0F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("mirror_strike_visual")) : null;
    /**
     * A 1.2 by 1.8 box at interval 3, saved with its chunk.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BellEntity>> BELL =
        ENTITIES.register("bell", () -> EntityType.Builder
            .<BellEntity>of(BellEntity::new, MobCategory.MISC)
            .sized(1.2F, 1.8F)
            .clientTrackingRange(64)
            .updateInterval(3)
            .build("bell"));

    /**
     * A broad 4 by 3.5 box with per-tick sync that is not saved.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodyLegacyVisualEntity>> BLOODY_LEGACY_VISUAL =
    ENTITIES.register("bloody_legacy_visual", () -> EntityType.Builder.of(BloodyLegacyVisualEntity::new, MobCategory.MISC)
            .sized(4.0F, 3.5F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("bloody_legacy_visual"));
            /**
             * A 0.5 box with per-tick sync and noSave.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<BloodboundBladeProjectileEntity>> BLOODBOUND_BLADE_PROJECTILE =
    ENTITIES.register("bloodbound_blade_projectile", () -> EntityType.Builder.of(BloodboundBladeProjectileEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("bloodbound_blade_projectile"));
            /**
             * A 1.2 by 2.0 box tracked out to range 96, synced every tick and not saved.
             */
            public static final DeferredHolder<EntityType<?>, EntityType<BloodCrystalRootVisualEntity>> BLOOD_CRYSTAL_ROOT_VISUAL =
    ENTITIES.register("blood_crystal_root_visual", () -> EntityType.Builder.of(BloodCrystalRootVisualEntity::new, MobCategory.MISC)
            .sized(1.2F, 2.0F)
            .clientTrackingRange(96)
            .updateInterval(1)
            .noSave()
            .build("blood_crystal_root_visual"));

    /**
     * Passes a method reference to a private builder method in place of an inline lambda. With the
     * constant flag false, the ternary takes the null branch and buildCrimsonSovereign is never
     * handed to the register.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonSovereignEntity>> CRIMSON_SOVEREIGN =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("crimson_sovereign", ModEntityTypes::buildCrimsonSovereign)
            : null;

    /**
     * Same gating as CRIMSON_SOVEREIGN; null while the flag is false.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonNeedleEntity>> CRIMSON_NEEDLE =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("crimson_needle", ModEntityTypes::buildCrimsonNeedle)
            : null;

    /**
     * Same gating; the field is null and "executioner_hook" is unregistered while the flag is
     * false.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ExecutionerHookEntity>> EXECUTIONER_HOOK =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("executioner_hook", ModEntityTypes::buildExecutionerHook)
            : null;

    /**
     * Same gating on CRIMSON_SOVEREIGN_ENABLED.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<SutureAnchorEntity>> SUTURE_ANCHOR =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("suture_anchor", ModEntityTypes::buildSutureAnchor)
            : null;

    /**
     * Same gating; callers must expect null while the flag is false.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodGraspEntity>> BLOOD_GRASP =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("blood_grasp", ModEntityTypes::buildBloodGrasp)
            : null;

    /**
     * Same gating on the constant flag.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<BloodSpoolEntity>> BLOOD_SPOOL =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("blood_spool", ModEntityTypes::buildBloodSpool)
            : null;

    /**
     * The last gated holder. Flipping the flag registers this and the six before it together.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<CrimsonPuppetHandEntity>> CRIMSON_PUPPET_HAND =
        CRIMSON_SOVEREIGN_ENABLED
            ? ENTITIES.register("crimson_puppet_hand", ModEntityTypes::buildCrimsonPuppetHand)
            : null;

    public static void register(IEventBus eventBus) {
        ENTITIES.register(eventBus);
    }

    /**
     * A 3 by 3 box with per-tick sync. It is the only crimson sovereign builder that calls noSave,
     * so its instances are never kept in chunk saves.
     */
    private static EntityType<CrimsonPuppetHandEntity> buildCrimsonPuppetHand() {
        return EntityType.Builder.<CrimsonPuppetHandEntity>of(CrimsonPuppetHandEntity::new, MobCategory.MISC)
            .sized(3.0F, 3.0F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .noSave()
            .build("crimson_puppet_hand");
    }

    /**
     * A 1.2 cube synced every tick and saved with its chunk.
     */
    private static EntityType<BloodSpoolEntity> buildBloodSpool() {
        return EntityType.Builder.<BloodSpoolEntity>of(BloodSpoolEntity::new, MobCategory.MISC)
            .sized(1.2F, 1.2F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .build("blood_spool");
    }

    /**
     * A 1.4 by 1.8 box synced every 2 ticks and saved.
     */
    private static EntityType<BloodGraspEntity> buildBloodGrasp() {
        return EntityType.Builder.<BloodGraspEntity>of(BloodGraspEntity::new, MobCategory.MISC)
            .sized(1.4F, 1.8F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("blood_grasp");
    }

    /**
     * A 0.8 by 1.2 box at interval 2, saved.
     */
    private static EntityType<SutureAnchorEntity> buildSutureAnchor() {
        return EntityType.Builder.<SutureAnchorEntity>of(SutureAnchorEntity::new, MobCategory.MISC)
            .sized(0.8F, 1.2F)
            .clientTrackingRange(64)
            .updateInterval(2)
            .build("suture_anchor");
    }

    /**
     * A 0.8 cube with per-tick sync, saved.
     */
    private static EntityType<ExecutionerHookEntity> buildExecutionerHook() {
        return EntityType.Builder.<ExecutionerHookEntity>of(ExecutionerHookEntity::new, MobCategory.MISC)
            .sized(0.8F, 0.8F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .build("executioner_hook");
    }

    /**
     * A 0.5 cube with per-tick sync, saved.
     */
    private static EntityType<CrimsonNeedleEntity> buildCrimsonNeedle() {
        return EntityType.Builder.<CrimsonNeedleEntity>of(CrimsonNeedleEntity::new, MobCategory.MISC)
            .sized(0.5F, 0.5F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .build("crimson_needle");
    }

    /**
     * The only crimson sovereign type in the MONSTER category. It has a 2 by 5.2 box, per-tick
     * sync and fire immunity, and with no noSave call it is saved with its chunk.
     */
    private static EntityType<CrimsonSovereignEntity> buildCrimsonSovereign() {
        return EntityType.Builder.<CrimsonSovereignEntity>of(CrimsonSovereignEntity::new, MobCategory.MONSTER)
            .sized(2.0F, 5.2F)
            .clientTrackingRange(64)
            .updateInterval(1)
            .fireImmune()
            .build("crimson_sovereign");
    }
}
