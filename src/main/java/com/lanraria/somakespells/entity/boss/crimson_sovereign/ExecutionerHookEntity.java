/*
 * A thrown hook projectile that runs a five-stage state machine from tick(). It flies outward,
 * homes back toward the thrower's hand, latches onto the first living non-allied entity it
 * strikes, drags that entity to a point in front of the thrower, then plays a short release and
 * removes itself. Stage, target id and damage live in synched entity data, so clients can pick the
 * animation from the stage. stageTicks is a plain per-instance counter that every stage change
 * resets. Move-vector hit tests run in flight and return; onHitEntity switches to latch, and
 * onHitBlock starts the return.
 */
package com.lanraria.somakespells.entity.boss.crimson_sovereign;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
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

public class ExecutionerHookEntity extends Projectile implements GeoEntity {

    /**
     * Stage codes stored in DATA_STAGE. tick() dispatches on them, and the animation predicate
     * maps them; any other value makes tick do nothing and stops the animation.
     */
    public static final int STAGE_FLIGHT  = 0;
    public static final int STAGE_RETURN  = 1;
    public static final int STAGE_LATCH   = 2;
    public static final int STAGE_PULL    = 3;
    public static final int STAGE_RELEASE = 4;

    /**
     * These values are synched so the client-side animation predicate sees the current stage. A
     * target id of -1 means no latched entity.
     */
    private static final EntityDataAccessor<Integer> DATA_STAGE     = SynchedEntityData.defineId(ExecutionerHookEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.defineId(ExecutionerHookEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float>   DATA_DAMAGE    = SynchedEntityData.defineId(ExecutionerHookEntity.class, EntityDataSerializers.FLOAT);

    private static final RawAnimation FLIGHT_ANIM  = RawAnimation.begin().thenLoop("animation.executioner_hook.flight");
    private static final RawAnimation LATCH_ANIM   = RawAnimation.begin().thenPlayAndHold("animation.executioner_hook.latch");
    private static final RawAnimation RELEASE_ANIM = RawAnimation.begin().thenPlayAndHold("animation.executioner_hook.release");

    /**
     * Length of the outward flight before the hook turns back; at speed 2.0 that is about 30
     * blocks.
     */
    private static final int MAX_OUTWARD_TICKS = 15;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Counts ticks spent in the current stage. It is not saved, and setHookStage zeroes it.
     */
    private int stageTicks = 0;
    /**
     * Cached target reference, not saved; getTargetEntity rebuilds it from DATA_TARGET_ID when it
     * is null or dead.
     */
    private LivingEntity latchedEntity = null;

    public ExecutionerHookEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = false;
    }

    public ExecutionerHookEntity(Level level, LivingEntity owner, Vec3 direction, float speed, float damage) {
        this(ModEntityTypes.EXECUTIONER_HOOK.get(), level);
        this.setOwner(owner);
        // The hook spawns 1.2 blocks ahead of and 3.4 above the owner's feet. tickReturn aims at
        // the same offset, so change both together.
        Vec3 handOffset = owner.getForward().scale(1.2).add(0, 3.4, 0);
        this.setPos(owner.position().add(handOffset));
        this.setDamage(damage);
        Vec3 velocity = direction.normalize().scale(speed);
        this.setDeltaMovement(velocity);
        // Yaw is atan2(x, -z) in degrees: velocity (0,0,-1) gives 0° and (1,0,0) gives 90°. Pitch
        // compares the vertical part with the horizontal length. The previous-rotation fields are
        // set too, so the first rendered frame does not interpolate from zero.
        float yaw   = (float)(Mth.atan2(velocity.x, -velocity.z) * Mth.RAD_TO_DEG);
        float pitch = (float)(Mth.atan2(velocity.y, velocity.horizontalDistance()) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setXRot(pitch);
        this.yRotO = yaw;
        this.xRotO = pitch;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_STAGE,     STAGE_FLIGHT);
        builder.define(DATA_TARGET_ID, -1);
        // 18 applies only until setDamage runs, as the spawning constructor always does.
        builder.define(DATA_DAMAGE,    18.0f);
    }

    public int getHookStage() { return this.entityData.get(DATA_STAGE); }
    public void setHookStage(int stage) {
        this.entityData.set(DATA_STAGE, stage);
        // Setting any stage, even the current one, restarts the per-stage timers used by the tick
        // methods.
        this.stageTicks = 0;
    }

    public int getLatchedTargetId() { return this.entityData.get(DATA_TARGET_ID); }
    public void setLatchedTargetId(int id) { this.entityData.set(DATA_TARGET_ID, id); }

    public float getDamage() { return this.entityData.get(DATA_DAMAGE); }
    public void setDamage(float damage) { this.entityData.set(DATA_DAMAGE, damage); }

    @Override
    public void tick() {
        super.tick();
        // Incremented before dispatch, so the first tick of a stage sees 1; tickRelease depends on
        // that.
        this.stageTicks++;
        int stage = getHookStage();

        if (stage == STAGE_FLIGHT)  tickFlight();
        else if (stage == STAGE_RETURN)  tickReturn();
        else if (stage == STAGE_LATCH)   tickLatch();
        else if (stage == STAGE_PULL)    tickPull();
        else if (stage == STAGE_RELEASE) tickRelease();
    }

    private void tickFlight() {
        Vec3 pos      = this.position();
        Vec3 velocity = this.getDeltaMovement();
        Vec3 nextPos  = pos.add(velocity);
        // The ray runs from the current position along deltaMovement, which is exactly the step to
        // nextPos. On a hit the hook does not advance that tick.
        HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hitResult.getType() != HitResult.Type.MISS) {
            this.onHit(hitResult);
            return;
        }
        // Position is advanced by hand rather than by the base projectile movement.
        this.setPos(nextPos);
        float yaw   = (float)(Mth.atan2(velocity.x, -velocity.z) * Mth.RAD_TO_DEG);
        float pitch = (float)(Mth.atan2(velocity.y, velocity.horizontalDistance()) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setXRot(pitch);
        // The timed return is decided only on the server; the new stage then reaches clients
        // through synched data.
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY(), this.getZ(), 3, 0.08, 0.08, 0.08, 0.02);
            if (this.stageTicks >= MAX_OUTWARD_TICKS) {
                beginReturn();
            }
        }
    }

    private void tickReturn() {
        Entity owner = this.getOwner();
        // A missing or dead owner leaves nowhere to return, so the hook is removed outright.
        if (owner == null || !owner.isAlive()) { this.discard(); return; }
        Vec3 bossHand  = owner.position().add(owner.getForward().scale(1.2)).add(0, 3.4, 0);
        Vec3 dirToBoss = bossHand.subtract(this.position());
        double distToBoss = dirToBoss.length();
        // Within 2 blocks of the hand the hook finishes without latching and goes straight to
        // release.
        if (distToBoss < 2.0) {
            setHookStage(STAGE_RELEASE);
            return;
        }
        // The direction is recomputed every tick, so the hook follows a moving owner. A hand 10
        // blocks away gives a step of 1.75 blocks.
        Vec3 returnVelocity = dirToBoss.normalize().scale(Math.min(1.75, distToBoss));
        this.setDeltaMovement(returnVelocity);
        Vec3 pos     = this.position();
        Vec3 nextPos = pos.add(returnVelocity);
        // A return-stage hit can still latch an entity, because onHitEntity accepts STAGE_RETURN.
        // Block hits are ignored here, so the returning hook keeps moving past them.
        HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hitResult.getType() == HitResult.Type.ENTITY) {
            this.onHit(hitResult);
            return;
        }
        this.setPos(nextPos);
        float yaw   = (float)(Mth.atan2(returnVelocity.x, -returnVelocity.z) * Mth.RAD_TO_DEG);
        float pitch = (float)(Mth.atan2(returnVelocity.y, returnVelocity.horizontalDistance()) * Mth.RAD_TO_DEG);
        this.setYRot(yaw);
        this.setXRot(pitch);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY(), this.getZ(), 2, 0.06, 0.06, 0.06, 0.02);
            // The chain sound plays every fourth tick rather than every tick.
            if (this.stageTicks % 4 == 0) {
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.CHAIN_STEP, SoundSource.HOSTILE, 1.2f, 1.3f);
            }
        }
    }

    private void beginReturn() {
        setHookStage(STAGE_RETURN);
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.playSound(null, this.blockPosition(), SoundEvents.CHAIN_HIT, SoundSource.HOSTILE, 1.6f, 1.2f);
        }
    }

    private void tickLatch() {
        LivingEntity target = getTargetEntity();
        if (target != null && target.isAlive()) {
            // The hook sits at 65% of the target's height; for a 1.8-block-tall target that is
            // 1.17 above its feet.
            this.setPos(target.getX(), target.getY() + target.getBbHeight() * 0.65, target.getZ());
            // The target is frozen horizontally and nudged down. hurtMarked makes the server push
            // this velocity to the target's client.
            target.setDeltaMovement(0, -0.05, 0);
            target.hurtMarked = true;
        }
        // After 4 ticks the stage moves to pull even if the target is gone; tickPull then releases
        // at once.
        if (this.stageTicks >= 4) {
            setHookStage(STAGE_PULL);
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.CHAIN_FALL, SoundSource.HOSTILE, 2.0f, 0.6f);
            }
        }
    }

    private void tickPull() {
        LivingEntity target = getTargetEntity();
        Entity owner = this.getOwner();

        // Losing either end of the chain ends the pull.
        if (target == null || !target.isAlive() || owner == null || !owner.isAlive()) {
            setHookStage(STAGE_RELEASE);
            return;
        }

        this.setPos(target.getX(), target.getY() + target.getBbHeight() * 0.65, target.getZ());

        // The stop point is horizontal only and taken at the owner's feet level.
        Vec3 stopPoint = owner.position().add(owner.getForward().scale(2.4)); // ~2.4 blocks in front of boss
        Vec3 toStop = stopPoint.subtract(target.position());
        // Only the horizontal gap decides arrival, so a height difference alone never keeps the
        // pull going.
        double horizontalDist = Math.sqrt(toStop.x * toStop.x + toStop.z * toStop.z);

        if (horizontalDist > 2.2) {
            // Speed grows with distance and is capped at 1.85. At distance 3 it is 1.16, at 5 it
            // is 1.6, and at 10 it is 2.7, capped to 1.85.
            double hSpeed = Math.min(1.85, 0.50 + horizontalDist * 0.22);
            Vec3 hDir = new Vec3(toStop.x, 0, toStop.z).normalize();
            double desiredY = owner.getY() + 0.10;
            // Vertical speed is 28% of the gap to owner Y + 0.1, clamped to [-0.35, 0.16]. A
            // target 3 below gets 0.84, clamped to 0.16; a target 2 above gets -0.56, clamped to
            // -0.35.
            double dy = (desiredY - target.getY()) * 0.28;
            double clampedY = Mth.clamp(dy, -0.35, 0.16);
            target.setDeltaMovement(hDir.x * hSpeed, clampedY, hDir.z * hSpeed);
            // Cleared every pull tick so the drag does not build fall damage.
            target.fallDistance = 0;
            target.hurtMarked = true;

            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, target.getX(), target.getY() + 0.6, target.getZ(), 4, 0.15, 0.15, 0.15, 0.04);
                // Blood particles appear on even ticks only.
                if (this.stageTicks % 2 == 0) {
                    MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, target.getX(), target.getY() + 0.4, target.getZ(), 4, 0.15, 0.2, 0.15, 0.04, true);
                }
            }
        } else {
            // On arrival within 2.2 blocks the target is snapped onto the stop point at the
            // owner's height. The combo is triggered, and the hook releases.
            target.setDeltaMovement(0, -0.15, 0);
            target.setPos(stopPoint.x, owner.getY(), stopPoint.z);
            target.hurtMarked = true;

            // The combo call only happens when the owner is a CrimsonSovereignEntity; other owners
            // just get the release.
            if (owner instanceof CrimsonSovereignEntity sovereign) {
                sovereign.triggerHookCombo(target);
            }
            setHookStage(STAGE_RELEASE);
        }

        // The pull gives up after 27 ticks. When release was already set above, stageTicks is 0,
        // so this check cannot fire again.
        if (this.stageTicks > 26) {
            setHookStage(STAGE_RELEASE);
        }
    }

    private void tickRelease() {
        // The release effects play once, on the stage's first tick; the entity is discarded at
        // tick 6.
        if (this.stageTicks == 1) {
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.TRIPWIRE_DETACH, SoundSource.HOSTILE, 1.8f, 0.8f);
                serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY(), this.getZ(), 20, 0.35, 0.35, 0.35, 0.08);
            }
        }
        if (this.stageTicks >= 6) {
            this.discard();
        }
    }

    @Nullable
    private LivingEntity getTargetEntity() {
        // The cached reference is used first. After a reload it is null, so the target is resolved
        // by entity id, and a dead or non-living entity yields null.
        if (this.latchedEntity != null && this.latchedEntity.isAlive()) return this.latchedEntity;
        int id = getLatchedTargetId();
        if (id != -1) {
            Entity e = this.level().getEntity(id);
            if (e instanceof LivingEntity living && living.isAlive()) {
                this.latchedEntity = living;
                return living;
            }
        }
        return null;
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // The owner and anything allied to the owner are excluded before the base projectile rules
        // apply.
        if (!entity.isAlive() || entity.isSpectator()) return false;
        if (entity == this.getOwner()) return false;
        if (this.getOwner() != null && entity.isAlliedTo(this.getOwner())) return false;
        return super.canHitEntity(entity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        // Latching, damage and effects happen only on the server; clients follow through the
        // synched stage and target id.
        if (this.level().isClientSide) return;
        int currentStage = getHookStage();
        // Latching happens once. Later hits during latch, pull or release are ignored.
        if (currentStage != STAGE_FLIGHT && currentStage != STAGE_RETURN) return;

        Entity target = result.getEntity();
        Entity owner  = this.getOwner();
        if (!(target instanceof LivingEntity living)) return;

        // The cache and the synched id are both set, so getTargetEntity works right away and
        // clients can resolve the target.
        this.latchedEntity = living;
        setLatchedTargetId(living.getId());
        setHookStage(STAGE_LATCH);
        // Motion is zeroed so the base movement does not carry the hook away before tickLatch pins
        // it to the target.
        this.setDeltaMovement(Vec3.ZERO);

        // The damage is credited to the owner only when the owner is a LivingEntity; otherwise the
        // attacker passed is null.
        DamageSources.applyDamage(living, getDamage(), this.damageSources().mobAttack(owner instanceof LivingEntity livingOwner ? livingOwner : null));

        // Slowness lasts 60 ticks at amplifier 4, which is level V. Weakness lasts 80 ticks at
        // amplifier 2, which is level III.
        living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 4));
        living.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 80, 2));

        if (this.level() instanceof ServerLevel serverLevel) {
            ScreenShake_Entity.ScreenShake(serverLevel, living.position(), 18.0F, 0.22F, 0, 10);

            serverLevel.playSound(null, living.blockPosition(), SoundEvents.CHAIN_HIT, SoundSource.HOSTILE, 2.0f, 0.7f);
            serverLevel.playSound(null, living.blockPosition(), SoundEvents.ARROW_HIT, SoundSource.HOSTILE, 1.8f, 1.2f);

            serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, living.getX(), living.getY() + 1.0, living.getZ(), 35, 0.4, 0.4, 0.4, 0.1);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD,
                    living.getX(), living.getY() + living.getBbHeight() * 0.65, living.getZ(), 20, 0.25, 0.25, 0.25, 0.08, true);
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        if (this.level().isClientSide) return;
        // Blocks end the outward flight only; in other stages this override does nothing beyond
        // the base call.
        if (getHookStage() == STAGE_FLIGHT) {
            if (this.level() instanceof ServerLevel serverLevel) {
                serverLevel.playSound(null, this.blockPosition(), SoundEvents.ANVIL_HIT, SoundSource.HOSTILE, 1.4f, 1.6f);
                serverLevel.sendParticles(ParticleTypes.CRIMSON_SPORE, this.getX(), this.getY(), this.getZ(), 12, 0.25, 0.25, 0.25, 0.05);
            }
            beginReturn();
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Stage, target id and damage are saved under fixed keys; readAdditionalSaveData must use
        // the same names.
        tag.putInt("HookStage",  getHookStage());
        tag.putInt("TargetId",   getLatchedTargetId());
        tag.putFloat("Damage",   getDamage());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Each key is read only if present, so the defaults stay. Restoring the stage through
        // setHookStage also restarts stageTicks at 0.
        if (tag.contains("HookStage")) setHookStage(tag.getInt("HookStage"));
        if (tag.contains("TargetId"))  setLatchedTargetId(tag.getInt("TargetId"));
        if (tag.contains("Damage"))    setDamage(tag.getFloat("Damage"));
        // Entity ids do not survive a reload, so a hook loaded while latched or pulling releases.
        if (getHookStage() == STAGE_LATCH || getHookStage() == STAGE_PULL) {
            setLatchedTargetId(-1);
            setHookStage(STAGE_RELEASE);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // One controller with a zero-tick transition, so stage changes switch the animation
        // immediately.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    private PlayState predicate(AnimationState<ExecutionerHookEntity> state) {
        // This reads the synched stage, so it gives the same choice on the client. Flight and
        // return share the looping flight clip, while latch and pull hold the latch clip.
        return switch (getHookStage()) {
            case STAGE_FLIGHT, STAGE_RETURN  -> state.setAndContinue(FLIGHT_ANIM);
            case STAGE_LATCH, STAGE_PULL     -> state.setAndContinue(LATCH_ANIM);
            case STAGE_RELEASE               -> state.setAndContinue(RELEASE_ANIM);
            default                          -> PlayState.STOP;
        };
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.cache; }
}
