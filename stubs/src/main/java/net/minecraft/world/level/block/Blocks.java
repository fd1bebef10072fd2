/* Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the world use, registered as minecraft:<name>. */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of().air().replaceable().noCollission()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /**
     * No level property, unlike Minecraft's water, so its fluid is always a source.
     */
    public static final Block WATER = register("water", new WaterBlock(BlockBehaviour.Properties.of().replaceable().noCollission()));
    /**
     * A plain Block, so unlike Minecraft's enchanting table it has no block entity.
     */
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(BlockBehaviour.Properties.of().noOcclusion()));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }

    /** The water block: no collision, and its fluid is a water source. */
    private static final class WaterBlock extends Block {
        private static final MapCodec<WaterBlock> CODEC = simpleCodec(WaterBlock::new);

        WaterBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        protected MapCodec<WaterBlock> codec() {
            return CODEC;
        }

        @Override
        protected FluidState getFluidState(BlockState state) {
            return Fluids.WATER.getSource(false);
        }
    }
}
