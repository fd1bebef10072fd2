/* Stand-in for Minecraft's BlockGetter: read access to block states, fluids and block entities, plus the block ray clip. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public interface BlockGetter {
    BlockEntity getBlockEntity(BlockPos pos);

    BlockState getBlockState(BlockPos pos);

    FluidState getFluidState(BlockPos pos);

    /** Walks the block cells along the segment and returns the first shape hit, or a miss at the end point. */
    default BlockHitResult clip(ClipContext context) {
        // When from equals to, this stub still tests the start cell and can report a hit;
        // Minecraft returns the miss at once for a zero-length ray.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 motion = to.subtract(from);
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int endX = Mth.floor(to.x);
        int endY = Mth.floor(to.y);
        int endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(motion.x);
        int stepY = (int) Math.signum(motion.y);
        int stepZ = (int) Math.signum(motion.z);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : stepX / motion.x;
        double deltaY = stepY == 0 ? Double.MAX_VALUE : stepY / motion.y;
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : stepZ / motion.z;
        double nextX = deltaX * (stepX > 0 ? 1.0D - (from.x - x) : from.x - x);
        double nextY = deltaY * (stepY > 0 ? 1.0D - (from.y - y) : from.y - y);
        double nextZ = deltaZ * (stepZ > 0 ? 1.0D - (from.z - z) : from.z - z);
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
        for (int i = 0; i <= guard; i++) {
            BlockHitResult hit = clipCell(context, new BlockPos(x, y, z));
            if (hit != null) {
                return hit;
            }
            if (x == endX && y == endY && z == endZ) {
                break;
            }
            if (nextX < nextY && nextX < nextZ) {
                x += stepX;
                nextX += deltaX;
            } else if (nextY < nextZ) {
                y += stepY;
                nextY += deltaY;
            } else {
                z += stepZ;
                nextZ += deltaZ;
            }
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, nearestDirection(back), BlockPos.containing(to.x, to.y, to.z));
    }

    private BlockHitResult clipCell(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockHitResult blockHit = context.getBlockShape(state, this, pos).clip(context.getFrom(), context.getTo(), pos);
        FluidState fluid = getFluidState(pos);
        BlockHitResult fluidHit = context.getFluid().canPick(fluid)
                ? Shapes.block().clip(context.getFrom(), context.getTo(), pos) : null;
        if (blockHit == null) {
            return fluidHit;
        }
        if (fluidHit == null) {
            return blockHit;
        }
        double blockDistance = context.getFrom().distanceToSqr(blockHit.getLocation());
        double fluidDistance = context.getFrom().distanceToSqr(fluidHit.getLocation());
        return blockDistance <= fluidDistance ? blockHit : fluidHit;
    }

    private static Direction nearestDirection(Vec3 v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        if (ax >= ay && ax >= az) {
            return v.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
