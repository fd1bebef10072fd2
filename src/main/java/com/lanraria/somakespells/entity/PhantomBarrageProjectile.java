/*
 * A projectile that hovers near its shooter for a synced countdown, then flies at a target and
 * deals spell damage on contact. While WAIT_TIMER is positive, each tick lowers it and drifts the
 * projectile slightly along the owner's look direction. When it reaches zero, the server sets it
 * to -1 and calls launch. Launch aims at the owner's last hurt mob, else at the mob that last hurt
 * the owner, else along the owner's look. Hitting a block or an entity discards the projectile,
 * and the server also discards it after 200 ticks.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.projectile.Phantom_Arrow_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class PhantomBarrageProjectile extends Phantom_Arrow_Entity {
    /**
     * Tick countdown shared with clients; it defaults to 20, and -1 marks that launch has already
     * run, so launching happens once.
     */
    private static final EntityDataAccessor<Integer> WAIT_TIMER =
        SynchedEntityData.defineId(PhantomBarrageProjectile.class, EntityDataSerializers.INT);
    /**
     * Cached living shooter; the type-only constructor leaves it null, so tick fills it from
     * getOwner when possible.
     */
    private LivingEntity owner;

    public PhantomBarrageProjectile(EntityType type, Level worldIn) {
        super(type, worldIn);
        this.setNoGravity(true);
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
    }

    public PhantomBarrageProjectile(Level worldIn, LivingEntity shooter) {
        super(ModEntityTypes.PHANTOM_BARRAGE_PROJECTILE.get(), worldIn);
        this.setOwner(shooter);
        this.owner = shooter;
        this.setNoGravity(true);
        this.pickup = AbstractArrow.Pickup.DISALLOWED;
        // Spawns 1.5 blocks above the shooter's eye height.
        this.setPos(shooter.getX(), shooter.getEyeY() + 1.5, shooter.getZ());
    }

    public void setWaitTimer(int ticks) {
        this.entityData.set(WAIT_TIMER, ticks);
    }

    public int getWaitTimer() {
        return this.entityData.get(WAIT_TIMER);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WAIT_TIMER, 20);
    }

    @Override
    public void tick() {
        // Lifetime cap counted from spawn, so the waiting ticks count toward the 200.
        if (!this.level().isClientSide && this.tickCount > 200) {
            this.discard();
        }

        int timer = this.getWaitTimer();

        if (timer > 0) {
            this.setWaitTimer(timer - 1);

            if (this.owner == null && this.getOwner() instanceof LivingEntity) {
                this.owner = (LivingEntity)this.getOwner();
            }

            if (this.owner != null) {
                Vec3 look = this.owner.getLookAngle();
                // Moving at 0.01 of the look vector keeps it almost still but facing where the
                // owner looks; a look along +X moves it 0.01 blocks per tick.
                this.setDeltaMovement(look.scale(0.01));
            } else {
                this.setDeltaMovement(Vec3.ZERO);
            }
        } else if (!this.level().isClientSide && timer == 0) {
            this.setWaitTimer(-1);
            this.launch();
        }

        super.tick();
    }
    private void launch() {
        if (this.owner != null) {
            LivingEntity target = this.owner.getLastHurtMob();

            if (target == null || !target.isAlive()) {
                target = this.owner.getLastHurtByMob();
            }
            if (target != null && target.isAlive()) {
                Vec3 dir = target.getBoundingBox().getCenter()
                    .subtract(this.position()).normalize();

                this.setDeltaMovement(dir.scale(1.5));
                double d0 = dir.x;
                double d1 = dir.y;
                double d2 = dir.z;
                // The horizontal length gives the pitch; for dir (0.6, 0.8, 0), yaw is atan2(0.6,
                // 0) = 90 degrees and pitch is atan2(0.8, 0.6), about 53 degrees.
                double d3 = Math.sqrt(d0 * d0 + d2 * d2);
                this.setYRot((float)(Mth.atan2(d0, d2) * (180F / (float)Math.PI)));
                this.setXRot((float)(Mth.atan2(d1, d3) * (180F / (float)Math.PI)));
            } else {
                Vec3 forward = this.owner.getLookAngle();
                this.setDeltaMovement(forward.scale(1.5));
            }

            // Flags the velocity change so the new motion is sent to clients.
            this.hasImpulse = true;
        }
    }

    @Override
    protected void tickDespawn() {
        // Holds the inherited despawn count while the projectile is still waiting.
        if (this.getWaitTimer() <= 0) {
            super.tickDespawn();
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        this.discard();
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // The shooter can never be hit by its own projectile.
        if (this.getOwner() != null && entity.is(this.getOwner())) {
            return false;
        }
        return super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity entity = result.getEntity();
        float damage = (float) this.getBaseDamage();
        Entity owner = this.getOwner();

        // If the owner is gone, the projectile itself stands in as the attacker of the spell
        // damage source.
        if (entity.hurt(ModSpells.PHANTOM_BARRAGE.get()
            .getDamageSource(this, owner != null ? owner : this), damage)) {
            // Knockback and post-hurt effects apply only when the hurt call succeeds on a living
            // entity.
            if (entity instanceof LivingEntity living) {
                this.doKnockback(living,
                    ModSpells.PHANTOM_BARRAGE.get()
                        .getDamageSource(this, owner != null ? owner : this));
                this.doPostHurtEffects(living);
            }
        }

        this.discard();
    }
}
