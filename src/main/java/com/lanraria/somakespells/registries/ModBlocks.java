/*
 * Registers the upgrade forge and fire pedestal blocks, each built from its block class's
 * no-argument constructor. ModBlockEntities refers to these holders.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.block.PedestalOfFireBlock;
import com.lanraria.somakespells.block.UpgradeForgeBlock;

import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("somakespells");

    public static final DeferredHolder<Block, Block> UPGRADE_FORGE = BLOCKS.register("upgrade_forge", UpgradeForgeBlock::new);
    public static final DeferredHolder<Block, Block> PEDESTAL_OF_FIRE = BLOCKS.register("pedestal_of_fire", PedestalOfFireBlock::new);

    /**
     * Needed before ModBlocks.UPGRADE_FORGE or PEDESTAL_OF_FIRE can be resolved.
     */
    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
