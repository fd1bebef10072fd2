/*
 * Registers the block entity types for the upgrade forge and the fire pedestal, each tied to its
 * one valid block from ModBlocks. register must be given the mod event bus for the types to exist.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;
import com.lanraria.somakespells.block.entity.UpgradeForgeBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlockEntities {
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "somakespells");

    /**
     * The block is looked up inside the supplier, so it resolves at registration time after blocks
     * are registered, not when this class loads; build(null) supplies no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<UpgradeForgeBlockEntity>> UPGRADE_FORGE =
            BLOCK_ENTITY_TYPES.register("upgrade_forge", () -> BlockEntityType.Builder
                    .of(UpgradeForgeBlockEntity::new, ModBlocks.UPGRADE_FORGE.get())
                    .build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PedestalOfFireBlockEntity>> PEDESTAL_OF_FIRE =
            BLOCK_ENTITY_TYPES.register("pedestal_of_fire", () -> BlockEntityType.Builder
                    .of(PedestalOfFireBlockEntity::new, ModBlocks.PEDESTAL_OF_FIRE.get())
                    .build(null));

    /**
     * Must run alongside ModBlocks.register, since each type refers to a block holder.
     */
    public static void register(IEventBus eventBus) {
        BLOCK_ENTITY_TYPES.register(eventBus);
    }
}
