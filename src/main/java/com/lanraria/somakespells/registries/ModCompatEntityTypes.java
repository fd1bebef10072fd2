/*
 * Registers compatibility entity types in three separate deferred registers that share one
 * registry and namespace, so each group is added only when its own register method is called. An
 * entity whose group is never registered does not exist in the game, and its spawn egg or other
 * references cannot resolve.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.entity.ElementalBlazeEntity;
import com.lanraria.somakespells.entity.LanrariaGhostEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCompatEntityTypes {
    public static final DeferredRegister<EntityType<?>> GEO_ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "somakespells");
    public static final DeferredRegister<EntityType<?>> SOUND_ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "somakespells");
    public static final DeferredRegister<EntityType<?>> BORN_IN_CHAOS_ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, "somakespells");

    /**
     * Hitbox is 0.7 blocks wide and 1.95 tall; clients track it within 64 chunks and get position
     * updates every 3 ticks; the build name serves as the data-fixer key.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.GeoGhostEntity>> GEO_GHOST =
            GEO_ENTITIES.register("geo_ghost", () -> EntityType.Builder
                    .of(LanrariaGhostEntity.GeoGhostEntity::new, MobCategory.MONSTER)
                    .sized(0.7f, 1.95f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("geo_ghost"));

    /**
     * Same size and tracking settings as the geo ghost, but in its own register so it can be
     * enabled independently.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<LanrariaGhostEntity.SoundGhostEntity>> SOUND_GHOST =
            SOUND_ENTITIES.register("sound_ghost", () -> EntityType.Builder
                    .of(LanrariaGhostEntity.SoundGhostEntity::new, MobCategory.MONSTER)
                    .sized(0.7f, 1.95f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .build("sound_ghost"));

    /**
     * Slightly smaller hitbox than the ghosts, and fireImmune stops fire and lava from damaging
     * it.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<ElementalBlazeEntity.InfernalBlazeEntity>> INFERNAL_BLAZE =
            BORN_IN_CHAOS_ENTITIES.register("infernal_blaze", () -> EntityType.Builder
                    .of(ElementalBlazeEntity.InfernalBlazeEntity::new, MobCategory.MONSTER)
                    .sized(0.6f, 1.8f)
                    .clientTrackingRange(64)
                    .updateInterval(3)
                    .fireImmune()
                    .build("infernal_blaze"));

    /**
     * Each method attaches just one group, so the caller chooses which of the three groups are
     * registered.
     */
    public static void registerGeo(IEventBus eventBus) {
        GEO_ENTITIES.register(eventBus);
    }

    public static void registerSound(IEventBus eventBus) {
        SOUND_ENTITIES.register(eventBus);
    }

    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_ENTITIES.register(eventBus);
    }
}
