/* Stand-in for Minecraft's VoxelShape: a block-local shape kept as a list of boxes in block units (0..1). */
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean isEmpty() {
        return boxes.isEmpty();
    }

    public List<AABB> toAabbs() {
        return boxes;
    }

    public double max(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB box : boxes) {
            max = Math.max(max, switch (axis) {
                case X -> box.maxX;
                case Y -> box.maxY;
                case Z -> box.maxZ;
            });
        }
        return max;
    }

    /** First hit of the segment on this shape placed at pos, or null. */
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.move(pos.getX(), pos.getY(), pos.getZ());
            double[] t = box.clipFraction(from, to);
            if (t == null) {
                continue;
            }
            Vec3 hit = from.lerp(to, t[0]);
            double distance = hit.distanceToSqr(from);
            if (distance < bestDistance) {
                bestDistance = distance;
                // A start inside a box yields inside true, the hit at from and face UP unless from
                // lies on a face, where Minecraft puts the hit slightly along the motion, facing
                // against it.
                best = new BlockHitResult(hit, faceOf(box, hit, to.subtract(from)), pos, t[1] < 0);
            }
        }
        return best;
    }

    private static Direction faceOf(AABB box, Vec3 point, Vec3 motion) {
        double eps = 1.0E-7D;
        if (Math.abs(point.x - box.minX) < eps && motion.x > 0) return Direction.WEST;
        if (Math.abs(point.x - box.maxX) < eps && motion.x < 0) return Direction.EAST;
        if (Math.abs(point.y - box.minY) < eps && motion.y > 0) return Direction.DOWN;
        if (Math.abs(point.y - box.maxY) < eps && motion.y < 0) return Direction.UP;
        if (Math.abs(point.z - box.minZ) < eps && motion.z > 0) return Direction.NORTH;
        if (Math.abs(point.z - box.maxZ) < eps && motion.z < 0) return Direction.SOUTH;
        return Direction.UP;
    }
}
