/*
 * Registers spawn eggs for the two ghost entities, split into two item registers that mirror the
 * entity groups in ModCompatEntityTypes. Each egg is given the entity holder, not the resolved
 * type, so the type only has to exist by the time the egg is used. The two integers per egg are
 * the RGB background and spot colors.
 */
package com.lanraria.somakespells.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCompatGhostItems {

    /**
     * A separate register per group lets the geo egg be enabled without the sound egg.
     */
    public static final DeferredRegister<Item> GEO_ITEMS =
            DeferredRegister.create(Registries.ITEM, "somakespells");

    public static final DeferredRegister<Item> SOUND_ITEMS =
            DeferredRegister.create(Registries.ITEM, "somakespells");

    // ── Spawn Eggs ────────────────────────────────────────────────────────────

    public static final DeferredHolder<Item, Item> GEO_GHOST_SPAWN_EGG = GEO_ITEMS.register(
            "geo_ghost_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModCompatEntityTypes.GEO_GHOST,
                    0x3E5A3A,  // dark green background
                    0x9ED09A,  // light green spots
                    new Item.Properties()
            )
    );

    /**
     * Points at the SOUND_GHOST holder, so this register should be paired with
     * ModCompatEntityTypes.registerSound.
     */
    public static final DeferredHolder<Item, Item> SOUND_GHOST_SPAWN_EGG = SOUND_ITEMS.register(
            "sound_ghost_spawn_egg",
            () -> new DeferredSpawnEggItem(
                    ModCompatEntityTypes.SOUND_GHOST,
                    0x6A4FB8,  // dark purple background
                    0xD0B8FF,  // light purple spots
                    new Item.Properties()
            )
    );

    // ── Registry hooks ────────────────────────────────────────────────────────

    public static void registerGeo(IEventBus eventBus) {
        // Pair with ModCompatEntityTypes.registerGeo, since this egg spawns GEO_GHOST.
        GEO_ITEMS.register(eventBus);
    }

    public static void registerSound(IEventBus eventBus) {
        // Pair with ModCompatEntityTypes.registerSound, since this egg spawns SOUND_GHOST.
        SOUND_ITEMS.register(eventBus);
    }
}
