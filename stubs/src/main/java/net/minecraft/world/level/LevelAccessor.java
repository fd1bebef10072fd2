/* Stand-in for Minecraft's LevelAccessor: the world view blocks and spawn rules get (block access, difficulty, events). */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();

    boolean setBlock(BlockPos pos, BlockState state, int flags);

    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    Difficulty getDifficulty();

    /** Fluids do not flow in this world, so a fluid tick has nothing to run. */
    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    void levelEvent(Player player, int type, BlockPos pos, int data);
}
