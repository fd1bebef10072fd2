/*
 * Registers this mod's custom attributes, attaches them to players, gives the mod's summoned and
 * ghost entity types their base attribute sets, and sets a ground spawn rule for the fire ghost.
 * The two register methods hand their deferred registers to an event bus, and the holders they
 * fill are read later by the annotated handlers, which the class annotation subscribes on the mod
 * bus. Several entries depend on compatibility checks or mod-id lookups, so the set of attributes
 * and entity types handled varies with which other mods are present.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.entity.LanrariaGhostEntity;

import io.redspace.ironsspellbooks.api.attribute.MagicPercentAttribute;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Drowned;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeModificationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.MOD)
public class ModAttributes {

    /**
     * Main register for every attribute here except the infernal one; both registers use the same
     * namespace, so their entry names must not collide.
     */
    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, "somakespells");
    /**
     * Holds only INFERNAL_FIRE_SPELL_POWER, so that attribute can be registered on its own through
     * registerBornInChaos.
     */
    public static final DeferredRegister<Attribute> BORN_IN_CHAOS_ATTRIBUTES =
            DeferredRegister.create(Registries.ATTRIBUTE, "somakespells");


    /**
     * Percent-style spell attribute with base 1.0 and allowed range -100 to 100; setSyncable(true)
     * marks it to be sent to clients so both sides see the same value.
     */
    public static final DeferredHolder<Attribute, Attribute> AQUA_SPELL_POWER =
            ATTRIBUTES.register("aqua_spell_power", () -> new MagicPercentAttribute(
                            "attribute.somakespells.aqua_spell_power", 1.0, -100.0, 100.0)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> AQUA_MAGIC_RESIST =
            ATTRIBUTES.register("aqua_magic_resist", () -> new MagicPercentAttribute(
                            "attribute.somakespells.aqua_magic_resist", 1.0, -100.0, 100.0)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> SOUL_FIRE_SPELL_POWER =
            ATTRIBUTES.register("soul_fire_spell_power", () -> new MagicPercentAttribute(
                            "attribute.somakespells.soul_fire_spell_power", 1.0, -100.0, 100.0)
                    .setSyncable(true));

    /**
     * Plain ranged attribute with base 0.0 and range 0 to 1000, so a player starts with none of
     * this bonus until modifiers raise it; out-of-range totals are clamped to these bounds.
     */
    public static final DeferredHolder<Attribute, Attribute> FIRE_DAMAGE =
            ATTRIBUTES.register("fire_damage", () -> new RangedAttribute(
                            "attribute.somakespells.fire_damage", 0.0, 0.0, 1000.0)
                    .setSyncable(true));
    public static final DeferredHolder<Attribute, Attribute> ICE_DAMAGE =
            ATTRIBUTES.register("ice_damage", () -> new RangedAttribute(
                            "attribute.somakespells.ice_damage", 0.0, 0.0, 1000.0)
                    .setSyncable(true));

    public static final DeferredHolder<Attribute, Attribute> INFERNAL_FIRE_SPELL_POWER =
            BORN_IN_CHAOS_ATTRIBUTES.register("infernal_fire_spell_power", () -> new MagicPercentAttribute(
                            "attribute.somakespells.infernal_fire_spell_power", 1.0, -100.0, 100.0)
                    .setSyncable(true));

    /**
     * Must run on the mod event bus before the attribute events fire, or the holders below stay
     * unbound and their use in modifyEntityAttributes fails.
     */
    public static void register(IEventBus eventBus) {
        ATTRIBUTES.register(eventBus);
    }

    /**
     * Whenever BornInChaosCompat reports the mod as loaded, this must also have been called, since
     * modifyEntityAttributes then adds INFERNAL_FIRE_SPELL_POWER to players.
     */
    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_ATTRIBUTES.register(eventBus);
    }

    /**
     * Adds the attributes to the existing player type so each player carries them at their base
     * values; the conditional add mirrors the separate infernal register.
     */
    @SubscribeEvent
    public static void modifyEntityAttributes(EntityAttributeModificationEvent event) {
        event.add(EntityType.PLAYER, AQUA_SPELL_POWER);
        event.add(EntityType.PLAYER, AQUA_MAGIC_RESIST);
        event.add(EntityType.PLAYER, SOUL_FIRE_SPELL_POWER);
        event.add(EntityType.PLAYER, FIRE_DAMAGE);
        event.add(EntityType.PLAYER, ICE_DAMAGE);
        if (BornInChaosCompat.isLoaded()) {
            event.add(EntityType.PLAYER, INFERNAL_FIRE_SPELL_POWER);
        }
    }

    @SubscribeEvent
    public static void registerAttributes(EntityAttributeCreationEvent event) {
        // The summoned drowned and soul blaze reuse the vanilla attribute builders, so they get
        // the same base health, speed and damage as those mobs.
        event.put(ModEntityTypes.SUMMONED_DROWNED.get(), Drowned.createAttributes().build());
        event.put(ModEntityTypes.SOUL_BLAZE.get(), Blaze.createAttributes().build());
        // Compat-only types get attributes only when the same loaded check passes, so a type that
        // is not in use is never looked up here.
        if (LegendaryMonstersCompat.isLoaded()) {
            event.put(ModEntityTypes.RED_ECHO.get(), RedEchoEntity.prepareAttributes().build());
        }
        if (BornInChaosCompat.isLoaded()) {
            event.put(ModCompatEntityTypes.INFERNAL_BLAZE.get(), Blaze.createAttributes().build());
        }
        // Ghosts
        event.put(ModEntityTypes.AQUA_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        // Every ghost variant builds its own supplier from the one shared prepareAttributes
        // builder, so changing that method changes all ghosts at once.
        event.put(ModEntityTypes.FIRE_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.ICE_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.LIGHTNING_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.HOLY_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.ENDER_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.BLOOD_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.EVOCATION_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.NATURE_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        event.put(ModEntityTypes.ELDRITCH_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        if (LegendaryMonstersCompat.isLoaded()) {
            event.put(ModEntityTypes.SPIRIT_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        }
        if (MagicFromTheEastCompat.isLoaded()) {
            event.put(ModEntityTypes.SYMMETRY_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        }
        // These two checks look up the mod ids in ModList directly rather than going through a
        // compat class.
        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
            event.put(ModCompatEntityTypes.GEO_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        }
        if (ModList.get().isLoaded("tunes_n_tomes")) {
            event.put(ModCompatEntityTypes.SOUND_GHOST.get(), LanrariaGhostEntity.prepareAttributes().build());
        }
    }

    @SubscribeEvent
    public static void registerSpawnPlacements(RegisterSpawnPlacementsEvent event) {
        // REPLACE swaps out any placement already registered for the fire ghost rather than
        // combining it with this predicate; the ghost spawns on solid ground, and the height is
        // read from the heightmap that ignores leaves.
        event.register(
                ModEntityTypes.FIRE_GHOST.get(),
                SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                ModAttributes::checkFireGhostSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE
        );
    }

    /**
     * On Peaceful the && short-circuits and returns false without calling the vanilla check; on
     * any other difficulty the result is whatever Mob.checkMobSpawnRules returns for this
     * position.
     */
    private static boolean checkFireGhostSpawnRules(EntityType<? extends LanrariaGhostEntity.FireGhostEntity> type,
                                                    LevelAccessor level,
                                                    MobSpawnType spawnType,
                                                    BlockPos pos,
                                                    RandomSource random) {
        return level.getDifficulty() != Difficulty.PEACEFUL
                && Mob.checkMobSpawnRules(type, level, spawnType, pos, random);
    }
}
