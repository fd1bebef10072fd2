/*
 * A short-lived, motionless entity that marks where a delayed shot emerges and times its own
 * opening, closing and removal. On the server, tick plays a chime and particles on the first tick.
 * It spawns one SovereignArmoryProjectileEntity once tickCount reaches the tick given to
 * configureSecondShot, switches the synced PHASE to closing at the close delay, and discards
 * itself CLOSE_ANIMATION_TICKS later. On clients, the GeckoLib controller reads PHASE to pick the
 * open/idle or close animation. The second-shot state lives only in plain fields on the server
 * side, so a portal that was never configured never fires.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SovereignArmoryPortalEntity extends Entity implements GeoEntity {
    /**
     * Ticks the close animation gets between entering the closing phase and removal; setCloseDelay
     * also uses it as the lowest allowed close delay.
     */
    private static final int CLOSE_ANIMATION_TICKS = 8;
    private static final int PHASE_OPEN = 0;
    private static final int PHASE_CLOSING = 1;
    /**
     * Synced so clients see the same values; defaults are 20 ticks and PHASE_OPEN, set in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<Integer> CLOSE_DELAY = SynchedEntityData.defineId(SovereignArmoryPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.defineId(SovereignArmoryPortalEntity.class, EntityDataSerializers.INT);

    private static final RawAnimation OPEN_ANIMATION = RawAnimation.begin().thenPlay("open").thenLoop("idle");
    private static final RawAnimation CLOSE_ANIMATION = RawAnimation.begin().thenPlayAndHold("close");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Starts at -1, which matches no phase, so the first predicate call always resets the
     * controller.
     */
    private int previousPhase = -1;
    @Nullable private LivingEntity secondShotOwner;
    @Nullable private LivingEntity secondShotTarget;
    private Vec3 secondShotAimPoint = Vec3.ZERO;
    private float secondShotDamage;
    /**
     * A value of -1 means no shot is scheduled; tick only fires when this is zero or more.
     */
    private int secondShotTick = -1;
    private int secondProjectileLaunchDelay = 1;
    private int secondShotVariant;
    private boolean secondShotFired;

    public SovereignArmoryPortalEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        // The other constructor delegates here, so every portal gets this, and tick also zeroes
        // motion, keeping the portal where it was placed.
        this.noPhysics = true;
    }

    public SovereignArmoryPortalEntity(Level level, Vec3 position, float yRot, float xRot, int closeDelay) {
        this(ModEntityTypes.SOVEREIGN_ARMORY_PORTAL.get(), level);
        this.moveTo(position.x, position.y, position.z, yRot, xRot);
        // Goes through setCloseDelay, so a requested delay of 3 is stored as 8.
        this.setCloseDelay(closeDelay);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(CLOSE_DELAY, 20);
        builder.define(PHASE, PHASE_OPEN);
    }

    @Override
    public void tick() {
        super.tick();
        this.setDeltaMovement(Vec3.ZERO);
        // Everything below is server-only; clients just animate from the synced phase.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Fires a single time, when the portal's age first reads 1.
        if (this.tickCount == 1) {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.7F, 1.45F + this.random.nextFloat() * 0.15F);
            MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(1.0F, 0.78F, 0.18F, 1.25F),
                    this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0, true);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE, this.getX(), this.getY(), this.getZ(),
                    5, 0.45, 0.45, 0.45, 0.04, false);
        }

        // fireSecondShot sets secondShotFired first, so the shot is attempted at most once. For
        // example, with shotTick 5 it runs on the first tick where tickCount is 5 or more.
        if (!this.secondShotFired && this.secondShotTick >= 0 && this.tickCount >= this.secondShotTick) {
            this.fireSecondShot(serverLevel);
        }

        // The isClosing check stops the phase from being rewritten on every later tick.
        if (!this.isClosing() && this.tickCount >= this.getCloseDelay()) {
            this.entityData.set(PHASE, PHASE_CLOSING);
        }

        // With the default delay of 20, the phase switches at tick 20 and the portal is removed at
        // tick 28. The shot check above runs earlier in the same tick, so a shot scheduled up to
        // the removal tick still fires, and later ones never do.
        if (this.tickCount >= this.getCloseDelay() + CLOSE_ANIMATION_TICKS) {
            this.discard();
        }
    }

    public int getCloseDelay() {
        return this.entityData.get(CLOSE_DELAY);
    }

    public void setCloseDelay(int closeDelay) {
        this.entityData.set(CLOSE_DELAY, Math.max(CLOSE_ANIMATION_TICKS, closeDelay));
    }

    public boolean isClosing() {
        return this.entityData.get(PHASE) == PHASE_CLOSING;
    }

    /**
     * shotTick is compared against this portal's own age, not world time. Both shotTick and the
     * launch delay are floored at 1. secondShotFired is not cleared here, so a second call after
     * the shot fired has no effect.
     */
    public void configureSecondShot(LivingEntity owner, @Nullable LivingEntity target, Vec3 aimPoint, float damage, int shotTick, int projectileLaunchDelay, int variant) {
        this.secondShotOwner = owner;
        this.secondShotTarget = target;
        this.secondShotAimPoint = aimPoint;
        this.secondShotDamage = damage;
        this.secondShotTick = Math.max(1, shotTick);
        this.secondProjectileLaunchDelay = Math.max(1, projectileLaunchDelay);
        this.secondShotVariant = variant;
    }

    private void fireSecondShot(ServerLevel serverLevel) {
        // Marked before the owner check, so a dead or removed owner cancels the shot instead of
        // causing a retry every tick.
        this.secondShotFired = true;
        LivingEntity owner = this.secondShotOwner;
        if (owner == null || owner.isRemoved() || !owner.isAlive()) {
            return;
        }

        LivingEntity target = this.secondShotTarget;
        // A dead target is dropped, but the projectile still spawns and flies at the stored aim
        // point.
        if (target != null && (!target.isAlive() || target.isRemoved())) {
            target = null;
        }

        // The projectile starts at the portal's position and waits its own launch delay before
        // moving.
        SovereignArmoryProjectileEntity projectile = new SovereignArmoryProjectileEntity(serverLevel, owner, this.position(),
                this.secondShotAimPoint, target, this.secondShotDamage, this.secondProjectileLaunchDelay, this.secondShotVariant);
        serverLevel.addFreshEntity(projectile);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE, this.getX(), this.getY(), this.getZ(),
                8, 0.3, 0.3, 0.3, 0.05, false);
        serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, 0.55F, 1.7F + this.random.nextFloat() * 0.15F);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box is widened by 3 blocks on every side, so a model larger than the hitbox
        // is not culled early.
        return this.getBoundingBox().inflate(3.0);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 16384 is 128 squared, so the portal renders within 128 blocks.
        return distance < 16384.0;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "portal", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<SovereignArmoryPortalEntity> state) {
        // Runs on the client against the synced PHASE value.
        int phase = this.entityData.get(PHASE);
        if (phase != this.previousPhase) {
            this.previousPhase = phase;
            // Resetting on a phase change restarts the controller, so the close animation plays
            // from its start.
            state.getController().forceAnimationReset();
        }

        // The open animation plays once and then loops idle; the close animation holds its last
        // frame until the entity is discarded.
        return state.setAndContinue(phase == PHASE_CLOSING ? CLOSE_ANIMATION : OPEN_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.animationCache;
    }
}
