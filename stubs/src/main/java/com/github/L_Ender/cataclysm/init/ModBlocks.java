/* Stand-in for L_Ender's Cataclysm's ModBlocks: the Altar of Fire block. */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import com.github.L_Ender.cataclysm.blocks.Altar_Of_Fire_Block;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, Cataclysm.MODID);

    public static final DeferredHolder<Block, Altar_Of_Fire_Block> ALTAR_OF_FIRE = BLOCKS.register("altar_of_fire", Altar_Of_Fire_Block::new);

    private ModBlocks() {
    }
}
