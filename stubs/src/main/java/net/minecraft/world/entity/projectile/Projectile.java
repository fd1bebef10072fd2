/* Stand-in for Minecraft's Projectile: an entity with an owner (kept by UUID), shooting, the hit hooks onHit/onHitEntity/onHitBlock and canHitEntity; subclasses move it. */
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.getUUID();
    }

    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && level() instanceof ServerLevel serverLevel) {
            cachedOwner = serverLevel.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void tick() {
        // Minecraft's Projectile also emits a projectile-shoot game event on its first tick; none
        // is sent here.
        if (!leftOwner) {
            leftOwner = checkLeftOwner();
        }
        super.tick();
    }

    /** True once the projectile's path no longer touches its owner's box, so it cannot hit its owner right after launch. */
    private boolean checkLeftOwner() {
        Entity owner = getOwner();
        // Minecraft also keeps this false while the path touches anything that rides with the
        // owner; here only the owner's own box counts.
        return owner == null || !owner.getBoundingBox().inflate(1.0).intersects(getBoundingBox().expandTowards(getDeltaMovement()));
    }

    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize();
        Vec3 motion = direction.add(
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy,
                random.nextGaussian() * 0.0075 * inaccuracy).scale(velocity);
        setDeltaMovement(motion);
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        setYRot((float) (Math.atan2(motion.x, motion.z) * (180F / Math.PI)));
        setXRot((float) (Math.atan2(motion.y, horizontal) * (180F / Math.PI)));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        float radians = (float) Math.PI / 180F;
        double x = -Math.sin(yRot * radians) * Math.cos(xRot * radians);
        double y = -Math.sin((xRot + roll) * radians);
        double z = Math.cos(yRot * radians) * Math.cos(xRot * radians);
        shoot(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(shooterMotion.x, shooter.onGround() ? 0.0 : shooterMotion.y, shooterMotion.z));
    }

    /** Turns the projectile to face along its motion. */
    protected void updateRotation() {
        Vec3 motion = getDeltaMovement();
        double horizontal = Math.sqrt(motion.x * motion.x + motion.z * motion.z);
        // Snaps to the motion at once; Minecraft's Projectile eases a fifth of the way from the
        // previous rotation each tick.
        setYRot((float) (Math.atan2(motion.x, motion.z) * (180F / Math.PI)));
        setXRot((float) (Math.atan2(motion.y, horizontal) * (180F / Math.PI)));
    }

    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.ENTITY) {
            onHitEntity((EntityHitResult) result);
        } else if (result.getType() == HitResult.Type.BLOCK) {
            onHitBlock((BlockHitResult) result);
        }
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.isPickable()) {
            return false;
        }
        Entity owner = getOwner();
        // Before leaving, Minecraft also spares entities riding with the owner; this stub spares
        // only the owner.
        return owner == null || leftOwner || target != owner;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) {
            tag.putUUID("Owner", ownerUUID);
        }
        if (leftOwner) {
            tag.putBoolean("LeftOwner", true);
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
        leftOwner = tag.getBoolean("LeftOwner");
    }
}
