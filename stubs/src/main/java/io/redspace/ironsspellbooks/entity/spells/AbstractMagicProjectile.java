/* Stand-in for Iron's Spells 'n Spellbooks's AbstractMagicProjectile: a spell projectile that flies (optionally homing), hits what it crosses, and carries its damage. */
package io.redspace.ironsspellbooks.entity.spells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.Optional;

public abstract class AbstractMagicProjectile extends Projectile implements AntiMagicSusceptible {
    /** Ticks a projectile lives before it is removed. */
    protected static final int EXPIRE_TIME = 15 * 20;

    protected float damage;
    private Entity homingTarget;

    protected AbstractMagicProjectile(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
    }

    public abstract void trailParticles();

    public abstract void impactParticles(double x, double y, double z);

    public abstract float getSpeed();

    public abstract Optional<Holder<SoundEvent>> getImpactSound();

    public float getDamage() {
        return damage;
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    /** Sends the projectile along this direction at its speed. */
    public void shoot(Vec3 rotation) {
        setDeltaMovement(rotation.scale(getSpeed()));
    }

    public void setHomingTarget(Entity homingTarget) {
        this.homingTarget = homingTarget;
    }

    public Entity getHomingTarget() {
        return homingTarget;
    }

    public void stopEntityHoming() {
        homingTarget = null;
    }

    /** After an entity hit: the projectile shows its impact and is removed (when asked). */
    public void consumeEntityImpact(HitResult hitResult, boolean discardWhenDone) {
        if (discardWhenDone) {
            Vec3 location = hitResult.getLocation();
            impactParticles(location.x, location.y, location.z);
            discard();
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (tickCount > EXPIRE_TIME) {
            discard();
            return;
        }
        if (!level().isClientSide()) {
            handleHitDetection();
        }
        if (isRemoved()) {
            return;
        }
        travel();
        if (level().isClientSide()) {
            trailParticles();
        }
    }

    /** Looks along this tick's movement for a block or an entity to hit. */
    public void handleHitDetection() {
        Vec3 start = position();
        Vec3 end = start.add(getDeltaMovement());
        HitResult hit = Utils.raycastForEntity(level(), this, start, end, true, 0.15f, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
    }

    /** Moves by the current motion, turning towards the homing target when there is one. */
    public void travel() {
        if (homingTarget != null) {
            if (!homingTarget.isAlive() || homingTarget.isRemoved()) {
                homingTarget = null;
            } else {
                Vec3 toTarget = homingTarget.getBoundingBox().getCenter().subtract(position());
                Vec3 motion = getDeltaMovement();
                double speed = Math.max(getSpeed(), motion.length());
                setDeltaMovement(motion.add(toTarget.normalize().scale(speed * 0.25)).normalize().scale(speed));
            }
        }
        setPos(position().add(getDeltaMovement()));
        if (!isNoGravity()) {
            setDeltaMovement(getDeltaMovement().add(0, -0.04, 0));
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult blockHitResult) {
        super.onHitBlock(blockHitResult);
        Vec3 location = blockHitResult.getLocation();
        impactParticles(location.x, location.y, location.z);
        discard();
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Damage", damage);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        damage = tag.getFloat("Damage");
    }
}
