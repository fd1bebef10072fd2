/* Stand-in for Minecraft's ProjectileUtil: finds what a moving projectile or a ray hits first: the nearest entity box on the segment, else the block clip. */
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.getDeltaMovement();
        Level level = projectile.level();
        Vec3 from = projectile.position();
        Vec3 to = from.add(motion);
        HitResult blockHit = level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
        }
        EntityHitResult entityHit = getEntityHitResult(level, projectile, from, to,
                projectile.getBoundingBox().expandTowards(motion).inflate(1.0), filter);
        return entityHit != null ? entityHit : blockHit;
    }

    /** The entity (other than the projectile) whose slightly grown box the segment from-to reaches first. */
    public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        EntityHitResult result = null;
        for (Entity candidate : level.getEntities(projectile, area, filter)) {
            AABB box = candidate.getBoundingBox().inflate(0.3);
            var clip = box.clip(from, to);
            if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < best) {
                    best = distance;
                    result = new EntityHitResult(candidate, clip.get());
                }
            }
        }
        return result;
    }

    /** The entity nearest along a look ray from a shooter, within maxDistanceSqr; a box the ray starts inside counts at distance 0. */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 from, Vec3 to, AABB area, Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        EntityHitResult result = null;
        for (Entity candidate : shooter.level().getEntities(shooter, area, filter)) {
            AABB box = candidate.getBoundingBox();
            var clip = box.clip(from, to);
            if (box.contains(from)) {
                if (best >= 0.0) {
                    result = new EntityHitResult(candidate, clip.orElse(from));
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double distance = from.distanceToSqr(clip.get());
                if (distance < best) {
                    best = distance;
                    result = new EntityHitResult(candidate, clip.get());
                }
            }
        }
        return result;
    }
}
