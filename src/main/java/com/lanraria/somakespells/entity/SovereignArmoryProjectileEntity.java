/*
 * A magic projectile that hovers in place facing its aim point for a launch delay, then flies at a
 * living homing target or the aim point and damages the first non-friendly entity it hits. The aim
 * point, damage, delay, variant and launched flag live in synced entity data, so clients can turn
 * the hovering model and switch GeckoLib animations from emerge to fly. Until launch, motion is
 * zeroed around the parent tick, and hit detection and travel are skipped. The server removes it
 * when its owner is gone, 100 ticks after the launch delay, on any block hit, or on a friendly
 * entity hit.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SovereignArmoryProjectileEntity extends AbstractMagicProjectile implements GeoEntity {
    /**
     * Counted against the projectile's own age; defaults to 12 ticks when no constructor value is
     * set.
     */
    private static final EntityDataAccessor<Integer> LAUNCH_DELAY = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.INT);
    /**
     * Drives freezing, hit detection, travel, trail particles and the client animation choice.
     */
    private static final EntityDataAccessor<Boolean> LAUNCHED = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * The aim point is stored as three floats, so coordinates lose precision beyond float range.
     */
    private static final EntityDataAccessor<Float> AIM_X = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> AIM_Y = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> AIM_Z = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> VARIANT = SynchedEntityData.defineId(SovereignArmoryProjectileEntity.class, EntityDataSerializers.INT);

    private static final RawAnimation EMERGE_ANIMATION = RawAnimation.begin().thenPlayAndHold("emerge");
    private static final RawAnimation FLY_ANIMATION = RawAnimation.begin().thenLoop("fly");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * animationInitialized starts false, so the first predicate call always resets the controller,
     * whatever the launch state is.
     */
    private boolean previousLaunchedState;
    private boolean animationInitialized;

    public SovereignArmoryProjectileEntity(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    public SovereignArmoryProjectileEntity(Level level, LivingEntity owner, Vec3 spawnPosition, Vec3 aimPoint, @Nullable LivingEntity target,
                                           float damage, int launchDelay, int variant) {
        this(ModEntityTypes.SOVEREIGN_ARMORY_PROJECTILE.get(), level);
        this.setOwner(owner);
        this.setPos(spawnPosition.x, spawnPosition.y, spawnPosition.z);
        this.setAimPoint(aimPoint);
        this.setDamageValue(damage);
        this.setLaunchDelay(launchDelay);
        this.setVariant(variant);
        // Starts motionless and turned toward the aim point, so the first rendered frame already
        // faces it; homing is only set up when a target is given.
        this.setDeltaMovement(Vec3.ZERO);
        if (target != null) {
            this.setHomingTarget(target);
        }
        this.facePoint(aimPoint);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(LAUNCH_DELAY, 12);
        builder.define(LAUNCHED, false);
        builder.define(AIM_X, 0.0F);
        builder.define(AIM_Y, 0.0F);
        builder.define(AIM_Z, 0.0F);
        builder.define(DAMAGE, 0.0F);
        builder.define(VARIANT, 0);
    }

    @Override
    public float getSpeed() {
        // A fixed speed returned to the AbstractMagicProjectile base class.
        return 2.25F;
    }

    @Override
    public void tick() {
        // Zeroing motion before the parent tick keeps a hovering projectile from carrying any
        // motion into it.
        if (!this.isLaunched()) {
            this.setDeltaMovement(Vec3.ZERO);
        }

        super.tick();
        if (this.isRemoved()) {
            return;
        }

        // After the parent tick, motion and facing are forced again, and both previous-position
        // pairs are copied from the current position, so clients interpolate no drift while it
        // hovers.
        if (!this.isLaunched()) {
            this.setDeltaMovement(Vec3.ZERO);
            this.facePoint(this.getAimPoint());
            this.xo = this.getX();
            this.yo = this.getY();
            this.zo = this.getZ();
            this.xOld = this.getX();
            this.yOld = this.getY();
            this.zOld = this.getZ();
        }

        if (this.level().isClientSide) {
            return;
        }

        Entity owner = this.getOwner();
        // An owner that is missing or removed ends the projectile, even before launch.
        if (owner == null || owner.isRemoved()) {
            this.discard();
            return;
        }

        // With the default delay of 12, launch happens at tick 12 and removal once tickCount
        // passes 112. A portal's delay of 1 launches on the first tick.
        if (!this.isLaunched() && this.tickCount >= this.getLaunchDelay()) {
            this.launchWeapon();
        } else if (this.isLaunched() && this.tickCount > this.getLaunchDelay() + 100) {
            this.discard();
        }
    }

    @Override
    public void handleHitDetection() {
        // Before launch, the parent never checks for hits.
        if (this.isLaunched()) {
            super.handleHitDetection();
        }
    }

    @Override
    public void travel() {
        // Before launch, the parent never moves the projectile.
        if (this.isLaunched()) {
            super.travel();
        }
    }

    private void launchWeapon() {
        Entity owner = this.getOwner();
        if (owner == null) {
            this.discard();
            return;
        }

        Vec3 targetPoint = this.getAimPoint();
        Entity homingTarget = this.getHomingTarget();
        // Homing is kept only for a living, non-friendly target, aimed at its bounding-box centre;
        // otherwise homing stops and the projectile flies straight at the stored aim point.
        if (homingTarget instanceof LivingEntity livingTarget && livingTarget.isAlive()
                && !DamageSources.isFriendlyFireBetween(owner, livingTarget)) {
            targetPoint = livingTarget.getBoundingBox().getCenter();
        } else {
            this.stopEntityHoming();
        }

        Vec3 direction = targetPoint.subtract(this.position());
        // If the target point is within 0.001 blocks of the projectile (squared length under
        // 1.0E-6), there is no usable direction, so the owner's look vector is used instead.
        if (direction.lengthSqr() < 1.0E-6) {
            direction = owner.getLookAngle();
        }

        this.entityData.set(LAUNCHED, true);
        this.shoot(direction.normalize());
        // Setting hasImpulse flags the new velocity to be sent to clients.
        this.hasImpulse = true;
        this.facePoint(targetPoint);
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.TRIDENT_THROW.value(),
                SoundSource.PLAYERS, 0.9F, 1.25F + this.random.nextFloat() * 0.2F);
    }

    @Override
    protected boolean canHitEntity(@NotNull Entity target) {
        Entity owner = this.getOwner();
        // The owner must exist, and neither the owner nor anyone on friendly terms with it can be
        // hit.
        return owner != null
                && target != owner
                && super.canHitEntity(target)
                && !DamageSources.isFriendlyFireBetween(owner, target);
    }

    @Override
    protected void onHitEntity(@NotNull EntityHitResult hitResult) {
        super.onHitEntity(hitResult);
        if (!this.level().isClientSide() && !this.isRemoved()) {
            Entity owner = this.getOwner();
            Entity target = hitResult.getEntity();
            // Friendly fire is checked again at impact; a missing owner or an ally removes the
            // projectile without dealing damage.
            if (owner == null || DamageSources.isFriendlyFireBetween(owner, target)) {
                this.discard();
                return;
            }

            // The damage source comes from the registered spell, so that registry entry must be a
            // SovereignArmorySpell or this call throws.
            DamageSources.applyDamage(target, this.getDamageValue(), ModSpells.SOVEREIGN_ARMORY.get().getDamageSource(this, owner));
            this.consumeEntityImpact(hitResult, true);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult blockHitResult) {
        super.onHitBlock(blockHitResult);
        // Any block hit removes the projectile on the server.
        if (!this.level().isClientSide()) {
            this.discard();
        }
    }

    @Override
    public void trailParticles() {
        // No trail while hovering.
        if (!this.isLaunched()) {
            return;
        }

        // The cleanse particle sits one fifth of this tick's motion behind the projectile.
        Vec3 motion = this.getDeltaMovement();
        this.level().addParticle(ParticleHelper.CLEANSE_PARTICLE,
                this.getX() - motion.x * 0.2,
                this.getY() - motion.y * 0.2,
                this.getZ() - motion.z * 0.2,
                0.0, 0.0, 0.0);
        // The wax particle drifts backward at 1.5% of the current motion.
        this.level().addParticle(ParticleTypes.WAX_ON,
                this.getX(),
                this.getY(),
                this.getZ(),
                -motion.x * 0.015,
                -motion.y * 0.015,
                -motion.z * 0.015);
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        // Sent from the server so nearby clients see the burst.
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleHelper.CLEANSE_PARTICLE, x, y, z, 12, 0.25, 0.25, 0.25, 0.05);
            serverLevel.sendParticles(ParticleTypes.WAX_ON, x, y, z, 16, 0.30, 0.30, 0.30, 0.08);
            serverLevel.sendParticles(new BlastwaveParticleOptions(1.0F, 0.78F, 0.18F, 1.1F), x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        // Returning empty means the parent plays no impact sound.
        return Optional.empty();
    }

    public boolean isLaunched() {
        return this.entityData.get(LAUNCHED);
    }

    public int getVariant() {
        return this.entityData.get(VARIANT);
    }

    private void setVariant(int variant) {
        // Clamped to 0–2, so 5 becomes 2 and -1 becomes 0.
        this.entityData.set(VARIANT, Mth.clamp(variant, 0, 2));
    }

    private int getLaunchDelay() {
        return this.entityData.get(LAUNCH_DELAY);
    }

    private void setLaunchDelay(int launchDelay) {
        // Floored at 1, so launch never happens on tick 0.
        this.entityData.set(LAUNCH_DELAY, Math.max(1, launchDelay));
    }

    private float getDamageValue() {
        return this.entityData.get(DAMAGE);
    }

    private void setDamageValue(float damage) {
        // Negative damage is stored as 0.
        this.entityData.set(DAMAGE, Math.max(0.0F, damage));
    }

    private void setAimPoint(Vec3 aimPoint) {
        this.entityData.set(AIM_X, (float) aimPoint.x);
        this.entityData.set(AIM_Y, (float) aimPoint.y);
        this.entityData.set(AIM_Z, (float) aimPoint.z);
    }

    private Vec3 getAimPoint() {
        return new Vec3(this.entityData.get(AIM_X), this.entityData.get(AIM_Y), this.entityData.get(AIM_Z));
    }

    private void facePoint(Vec3 point) {
        Vec3 direction = point.subtract(this.position());
        // A near-zero direction gives no angle, so the current rotation is kept.
        if (direction.lengthSqr() < 1.0E-6) {
            return;
        }

        direction = direction.normalize();
        // Yaw is atan2(x, z) in degrees and pitch is atan2(y, horizontal distance). For example,
        // direction (1, 0, 0) gives yaw 90 and pitch 0, and (0, 1, 0) gives pitch 90.
        float yaw = (float) (Mth.atan2(direction.x, direction.z) * (180.0F / (float) Math.PI));
        float pitch = (float) (Mth.atan2(direction.y, direction.horizontalDistance()) * (180.0F / (float) Math.PI));
        this.setYRot(yaw);
        this.setXRot(pitch);
        // The previous rotations are set too, so clients don't interpolate a spin from the old
        // angle.
        this.yRotO = yaw;
        this.xRotO = pitch;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "weapon", 0, state -> {
            boolean launched = this.isLaunched();
            // The controller resets on the first call and whenever the launch state flips, so each
            // animation starts from its beginning.
            if (!this.animationInitialized || launched != this.previousLaunchedState) {
                this.animationInitialized = true;
                this.previousLaunchedState = launched;
                state.getController().forceAnimationReset();
            }
            // Emerge holds its last frame while hovering; fly loops after launch.
            return state.setAndContinue(launched ? FLY_ANIMATION : EMERGE_ANIMATION);
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
