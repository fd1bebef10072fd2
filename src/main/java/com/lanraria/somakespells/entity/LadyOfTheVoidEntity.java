/*
 * A stationary, collision-free entity that runs a fixed 112-tick timeline around one target. The
 * server places it behind the target and turns it to face the target. Each tick it restrains the
 * target, pulls it toward a point just in front of itself, and then pins it there. It explodes
 * once, damaging and knocking back the target, and then removes itself. The server drives the
 * timeline from tickCount and publishes a phase number through synced data. Clients work out the
 * same timeline from the synced start time and the current game time, which selects the GeckoLib
 * animations and the progress curves.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.UUID;

import net.minecraft.core.BlockPos;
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LadyOfTheVoidEntity extends Projectile implements GeoEntity, AntiMagicSusceptible {

    /**
     * Timeline marks in ticks. phaseForAge splits the timeline at OPEN_TICK, OPEN_END_TICK,
     * CRUSH_TICK and DISSIPATE_TICK. The pull runs from OPEN_END_TICK up to CRUSH_TICK and ramps
     * in strength until PULL_END_TICK. The target is pinned in place from PULL_END_TICK until
     * EXPLOSION_TICK.
     */
    public static final int SUMMON_END_TICK = 24;
    public static final int OPEN_TICK = 24;
    public static final int OPEN_END_TICK = 47;
    public static final int PULL_END_TICK = 68;
    public static final int CRUSH_TICK = 74;
    public static final int EXPLOSION_TICK = 82;
    public static final int DISSIPATE_TICK = 94;
    public static final int DURATION = 112;

    /**
     * A target id of -1 means no target is known. The target id is a runtime entity id and is
     * never saved, so after a reload the target is found again through targetUuid.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID = SynchedEntityData.defineId(LadyOfTheVoidEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.defineId(LadyOfTheVoidEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FACING = SynchedEntityData.defineId(LadyOfTheVoidEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(LadyOfTheVoidEntity.class, EntityDataSerializers.LONG);
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.defineId(LadyOfTheVoidEntity.class, EntityDataSerializers.INT);

    /**
     * Every animation except OPEN_IDLE plays once and holds its last frame, so a phase change must
     * force a controller reset for it to play again.
     */
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.summon");
    private static final RawAnimation OPEN = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.open");
    private static final RawAnimation OPEN_IDLE = RawAnimation.begin().thenLoop("animation.lady_of_the_void.open_idle");
    private static final RawAnimation CRUSH = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.crush");
    private static final RawAnimation DISSIPATE = RawAnimation.begin().thenPlayAndHold("animation.lady_of_the_void.dissipate");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Unlike the synced id, the UUID is written to NBT, so it is what lets resolveTarget find the
     * target again after loading.
     */
    private UUID targetUuid;
    private LivingEntity cachedTarget;
    /**
     * Starts at -1 so the first animationPredicate call always sees a phase change and resets the
     * controller.
     */
    private int previousPhase = -1;
    /**
     * Persisted, so the explosion runs at most once for a saved entity.
     */
    private boolean exploded;

    public LadyOfTheVoidEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        // The coffin never moves: noPhysics and no gravity here, plus tick zeroing its velocity
        // every tick.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * The target must be non-null because its UUID, id and position are read right away, but the
     * owner may be null. The yaw uses atan2(-x, z), so it matches getFrontDirection: a target due
     * +Z of the coffin gives atan2(0, 1) = 0°, and that turns back into a front vector of (0, 0,
     * 1). If the coffin ends up horizontally on top of the target (squared distance at most
     * 0.0001), the target's own yaw is used instead.
     */
    public LadyOfTheVoidEntity(Level level, LivingEntity owner, LivingEntity target, float damage) {
        this(ModEntityTypes.LADY_OF_THE_VOID.get(), level);
        this.setOwner(owner);
        this.cachedTarget = target;
        this.targetUuid = target.getUUID();
        this.setTargetId(target.getId());
        this.setDamage(damage);
        this.setStartTime(level.getGameTime());

        Vec3 behind = findCoffinPosition(level, target, owner);
        Vec3 facing = target.position().subtract(behind).multiply(1.0, 0.0, 1.0);
        float yaw = facing.lengthSqr() > 0.0001 ? (float) (Mth.atan2(-facing.x, facing.z) * Mth.RAD_TO_DEG) : target.getYRot();
        this.setFacing(yaw);
        this.moveTo(behind.x, behind.y, behind.z, yaw, 0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGET_ID, -1);
        builder.define(DATA_DAMAGE, 10f);
        builder.define(DATA_FACING, 0f);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_PHASE, 0);
    }

    public int getTargetId() {
        return this.entityData.get(DATA_TARGET_ID);
    }

    public void setTargetId(int id) {
        this.entityData.set(DATA_TARGET_ID, id);
    }

    public LivingEntity getTarget() {
        // A cached target that has been removed is dropped in favour of a lookup by the synced id.
        // If that lookup does not give a living entity, the old cached value is returned as it is.
        if (cachedTarget != null && !cachedTarget.isRemoved()) {
            return cachedTarget;
        }
        Entity entity = this.level().getEntity(getTargetId());
        if (entity instanceof LivingEntity livingEntity) {
            this.cachedTarget = livingEntity;
        }
        return cachedTarget;
    }

    public float getDamage() {
        return this.entityData.get(DATA_DAMAGE);
    }

    public void setDamage(float damage) {
        // Negative damage, whether from a caller or from NBT, is stored as 0.
        this.entityData.set(DATA_DAMAGE, Math.max(0f, damage));
    }

    public float getFacing() {
        return this.entityData.get(DATA_FACING);
    }

    public void setFacing(float facing) {
        this.entityData.set(DATA_FACING, facing);
        this.setYRot(facing);
        // Setting yRotO as well stops the renderer from interpolating from the previous yaw on the
        // first frame.
        this.yRotO = facing;
    }

    public void setStartTime(long time) {
        this.entityData.set(DATA_START_TIME, time);
    }

    public float getVisualAge(float partialTick) {
        // Uses game time rather than tickCount, so any client works out the same age whenever it
        // began tracking the entity. The result is floored at 0 before partialTick is added.
        return Math.max(0L, this.level().getGameTime() - this.entityData.get(DATA_START_TIME)) + partialTick;
    }

    public float getEnderProgress(float partialTick) {
        float age = getVisualAge(partialTick);
        // Ramps from age 6 to age 30. For example, at age 18 the clamped value is (18 - 6) / 24 =
        // 0.5, which smooth leaves at 0.5.
        return smooth(Mth.clamp((age - 6f) / 24f, 0f, 1f));
    }

    public float getRuneProgress(float partialTick) {
        float age = getVisualAge(partialTick);
        float appear = smooth(Mth.clamp((age - 4f) / 16f, 0f, 1f));
        // Fades in over ages 4 to 20 and fades out over ages 94 to 110. For example, at age 102
        // the fade term is 1 - smooth(0.5) = 0.5, so the result is 0.5.
        float fade = 1f - smooth(Mth.clamp((age - DISSIPATE_TICK) / 16f, 0f, 1f));
        return appear * fade;
    }

    // Smoothstep easing on [0, 1]
    private static float smooth(float value) {
        // The input must already be clamped, as every caller does. The curve keeps 0, 0.5 and 1
        // fixed and has zero slope at both ends.
        return value * value * (3f - 2f * value);
    }

    @Override
    public void tick() {
        super.tick();
        // Cancels any velocity the super call or other entities gave the coffin.
        this.setDeltaMovement(Vec3.ZERO);

        // All gameplay happens on the server; clients only animate from synced data.
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }

        LivingEntity target = resolveTarget(level);
        LivingEntity owner = this.getOwner() instanceof LivingEntity livingOwner ? livingOwner : null;
        // The phase is updated before the tick events below, so clients receive it in the same
        // tick.
        updatePhase();

        // Each one-shot event is keyed to an exact tickCount value, so it fires once as the
        // counter passes that value.
        if (tickCount == 1) {
            begin(level);
        }
        if (tickCount == OPEN_TICK) {
            level.playSound(null, blockPosition(), SoundEvents.IRON_DOOR_OPEN, SoundSource.PLAYERS, 1.5f, 0.62f);
            level.playSound(null, blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.PLAYERS, 1.0f, 1.35f);
        }
        if (tickCount == CRUSH_TICK) {
            level.playSound(null, blockPosition(), SoundEvents.IRON_DOOR_CLOSE, SoundSource.PLAYERS, 2.0f, 0.48f);
            level.playSound(null, blockPosition(), SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 1.1f, 0.52f);
            spawnRifts(level);
        }
        if (tickCount == CRUSH_TICK + 4) {
            spawnSubRifts(level);
        }
        // Runs every tick while the target lives, including after the explosion until the coffin
        // is discarded.
        if (target != null && target.isAlive()) {
            restrain(target);
            // The pull window overlaps the pin window for ticks 68 to 73. In those ticks restrain
            // has already placed the target at the prison position, so the pull only adds a very
            // small velocity.
            if (tickCount >= OPEN_END_TICK && tickCount < CRUSH_TICK) {
                pullIntoCoffin(target);
            }
        }
        // The flag, not the exact tick, stops a second explosion, including after a reload.
        if (!exploded && tickCount >= EXPLOSION_TICK) {
            exploded = true;
            explode(level, owner, target);
        }
        if (tickCount >= DURATION) {
            this.discard();
        }
    }

    private void updatePhase() {
        int phase = phaseForAge(tickCount);
        if (phase != this.entityData.get(DATA_PHASE)) {
            this.entityData.set(DATA_PHASE, phase);
        }
    }

    private static int phaseForAge(float age) {
        // For example, age 50 is not below 24 or 47 but is below 74, so it is phase 2, which is
        // OPEN_IDLE.
        return age < OPEN_TICK ? 0 : age < OPEN_END_TICK ? 1 : age < CRUSH_TICK ? 2 : age < DISSIPATE_TICK ? 3 : 4;
    }

    private void begin(ServerLevel level) {
        level.playSound(null, blockPosition(), SoundEvents.IRON_GOLEM_REPAIR, SoundSource.PLAYERS, 1.4f, 0.45f);
        level.playSound(null, blockPosition(), SoundEvents.END_PORTAL_FRAME_FILL, SoundSource.PLAYERS, 1.2f, 0.65f);
        level.sendParticles(new BlastwaveParticleOptions(0.42f, 0.03f, 0.62f, 3.2f), getX(), getY() + 0.08, getZ(), 1, 0, 0, 0, 0);
    }

    private void spawnRifts(ServerLevel level) {
        for (int i = 0; i < 8; i++) {
            double angle = Mth.TWO_PI * i / 8d;
            // Eight rifts spaced 45° apart. Odd indexes sit at radius 1.9 and even ones at 1.35,
            // and the height cycles through 0.65, 1.1 and 1.55 with i % 3. For example, i = 3
            // lands at 135°, radius 1.9, height 0.65.
            float radius = 1.35f + (i & 1) * 0.55f;
            double px = getX() + Math.cos(angle) * radius;
            double py = getY() + 0.65 + (i % 3) * 0.45;
            double pz = getZ() + Math.sin(angle) * radius;
            level.sendParticles(ModParticles.ENDER_RIFT.get(), px, py, pz, 1, 0, 0.01, 0, 0);
        }
    }

    private void spawnSubRifts(ServerLevel level) {
        for (int i = 0; i < 4; i++) {
            // Offset half a step from the ring so the angles are 45°, 135°, 225° and 315°. The
            // radius alternates 1.1 and 1.45, and the height alternates 0.8 and 1.3.
            double angle = Mth.TWO_PI * (i + 0.5) / 4d;
            float radius = 1.1f + (i & 1) * 0.35f;
            double px = getX() + Math.cos(angle) * radius;
            double py = getY() + 0.8 + (i % 2) * 0.5;
            double pz = getZ() + Math.sin(angle) * radius;
            level.sendParticles(ModParticles.ENDER_RIFT.get(), px, py, pz, 1, 0, 0.01, 0, 0);
        }
    }

    private void restrain(LivingEntity target) {
        // The effects last 8 ticks with no particles or icon. Because they are re-applied every
        // tick, they wear off about 8 ticks after the coffin stops restraining.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8, 6, false, false, false));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 8, 1, false, false, false));
        target.setSprinting(false);
        target.fallDistance = 0f;
        // During the pin window the target is teleported to the prison position every tick, with
        // no velocity, and turned to the coffin's facing, which points away from the coffin.
        // hurtMarked makes the server send the new motion to clients.
        if (tickCount >= PULL_END_TICK && tickCount < EXPLOSION_TICK) {
            Vec3 lockedPosition = getPrisonPosition(target);
            target.setPos(lockedPosition.x, lockedPosition.y, lockedPosition.z);
            target.setDeltaMovement(Vec3.ZERO);
            target.setYRot(getFacing());
            target.setYHeadRot(getFacing());
            target.yBodyRot = getFacing();
            target.hurtMarked = true;
        }
        if (target instanceof Mob mob) {
            mob.getNavigation().stop();
        }
    }

    private void pullIntoCoffin(LivingEntity target) {
        Vec3 center = getPrisonPosition(target);
        Vec3 displacement = center.subtract(target.position());
        // Progress runs from 0 at tick 47 to 1 at tick 68. Each tick the target moves toward the
        // prison point by a share of the remaining gap that ramps from 0.13 to 0.40, plus 22% of
        // its current velocity. For example, at tick 57 the progress is 10/21 ≈ 0.476, so the
        // strength is ≈ 0.259.
        double progress = Mth.clamp((tickCount - OPEN_END_TICK) / (double) (PULL_END_TICK - OPEN_END_TICK), 0d, 1d);
        double strength = 0.13 + progress * 0.27;
        Vec3 movement = target.getDeltaMovement().scale(0.22).add(displacement.scale(strength));
        // Vertical speed is clamped to between -0.24 and 0.28 so the pull does not launch or slam
        // the target. The yaw eases toward the facing with a lerp factor of 0.16 rising to 0.46.
        target.setDeltaMovement(movement.x, Mth.clamp(movement.y, -0.24, 0.28), movement.z);
        float targetYaw = getFacing();
        target.setYRot(Mth.rotLerp((float) (0.16 + progress * 0.3), target.getYRot(), targetYaw));
        target.setYHeadRot(target.getYRot());
        target.yBodyRot = target.getYRot();
        target.hurtMarked = true;
    }

    public Vec3 getPrisonPosition(LivingEntity target) {
        Vec3 forward = getFrontDirection();
        // Lifts the target so that half its height sits about 1.12 above the coffin's base, with a
        // minimum of 0.08. A 1.8-tall player gets 1.12 - 0.9 = 0.22, and a 3-tall mob gets the
        // 0.08 floor.
        double verticalOffset = Math.max(0.08, 1.12 - target.getBbHeight() * 0.5);
        return position().add(forward.scale(0.18)).add(0.0, verticalOffset, 0.0);
    }

    public Vec3 getFrontDirection() {
        double yaw = getFacing() * Mth.DEG_TO_RAD;
        // Unit horizontal vector for the facing yaw. For example, 90° gives (-1, 0, 0).
        return new Vec3(-Mth.sin((float) yaw), 0.0, Mth.cos((float) yaw));
    }

    private void explode(ServerLevel level, LivingEntity owner, LivingEntity target) {
        Vec3 center = position().add(0.0, 1.35, 0.0);
        ScreenShake_Entity.ScreenShake(level, center, 18f, 0.16f, 0, 14);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 1.5f, 0.65f);
        level.playSound(null, center.x, center.y, center.z, SoundEvents.END_PORTAL_SPAWN, SoundSource.PLAYERS, 0.7f, 1.25f);
        level.sendParticles(new BlastwaveParticleOptions(0.62f, 0.06f, 0.84f, 4.4f), center.x, center.y, center.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, center.x, center.y, center.z, 72, 1.5, 1.8, 1.5, 0.18);
        level.sendParticles(ParticleTypes.DRAGON_BREATH, center.x, center.y, center.z, 38, 1.1, 1.5, 1.1, 0.12);
        MagicManager.spawnParticles(level, ParticleHelper.ENDER_SPARKS, center.x, center.y, center.z, 30, 0.8, 1.1, 0.8, 0.2, true);

        // With no living owner, the coffin itself counts as the attacker.
        Entity attacker = owner != null ? owner : this;
        if (target != null && target.isAlive()) {
            DamageSources.applyDamage(target, getDamage(), ModSpells.LADY_OF_THE_VOID.get().getDamageSource(this, attacker));
            // ENDER_LOCK lasts 80 ticks and, unlike the restraint effects, shows its icon.
            target.addEffect(new MobEffectInstance(ModMobEffects.ENDER_LOCK, 80, 0, false, false, true));
            Vec3 knockback = target.position().subtract(position()).multiply(1.0, 0.0, 1.0);
            // The knockback points horizontally away from the coffin at 0.42. A target almost
            // exactly above the coffin keeps its tiny unnormalized vector, so it mostly gets the
            // 0.12 upward push.
            if (knockback.lengthSqr() > 0.0001) {
                knockback = knockback.normalize().scale(0.42);
            }
            target.setDeltaMovement(knockback.x, 0.12, knockback.z);
            target.hurtMarked = true;
        }
    }

    private LivingEntity resolveTarget(ServerLevel level) {
        LivingEntity target = getTarget();
        // After loading, the synced id is -1 and the cache is empty, so the UUID lookup is the
        // only route back. Writing the found id lets clients and getTarget use it.
        if (target == null && targetUuid != null) {
            Entity entity = level.getEntity(targetUuid);
            if (entity instanceof LivingEntity livingEntity) {
                cachedTarget = livingEntity;
                setTargetId(livingEntity.getId());
                target = livingEntity;
            }
        }
        return target;
    }

    // Places the coffin behind the target (away from the owner) and snaps it onto the ground below if any
    private static Vec3 findCoffinPosition(Level level, LivingEntity target, LivingEntity owner) {
        // The direction points horizontally from the owner to the target. With no owner it is the
        // reverse of where the target looks. A zero result falls back to +Z.
        Vec3 away = owner == null ? target.getLookAngle().multiply(-1.0, 0.0, -1.0) : target.position().subtract(owner.position()).multiply(1.0, 0.0, 1.0);
        if (away.lengthSqr() < 0.0001) {
            away = new Vec3(0.0, 0.0, 1.0);
        }
        Vec3 desired = target.position().add(away.normalize().scale(1.65));
        int x = Mth.floor(desired.x);
        int z = Mth.floor(desired.z);
        // Scans 11 blocks, from 3 above the desired height down to 7 below, and stands the coffin
        // 1.01 above the first block with collision found from the top. A block overhead within
        // that range therefore wins over the floor. If no such block is found, the coffin floats
        // at the desired point.
        int start = Mth.floor(desired.y) + 3;
        for (int y = start; y >= start - 10; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                return new Vec3(desired.x, y + 1.01, desired.z);
            }
        }
        return desired;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The model is larger than the small hitbox, so the culling box is widened to keep it
        // drawn while its bounds are on screen.
        return getBoundingBox().inflate(8.0, 6.0, 8.0);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        return distance < 160d * 160d;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Target")) {
            this.targetUuid = tag.getUUID("Target");
        }
        // Missing keys read as zero, so damage and facing become 0 and the start time 0. The
        // target id is not stored and comes back through resolveTarget.
        setDamage(tag.getFloat("Damage"));
        setFacing(tag.getFloat("Facing"));
        setStartTime(tag.getLong("StartTime"));
        this.exploded = tag.getBoolean("Exploded");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (targetUuid != null) {
            tag.putUUID("Target", targetUuid);
        }
        tag.putFloat("Damage", getDamage());
        tag.putFloat("Facing", getFacing());
        tag.putLong("StartTime", this.entityData.get(DATA_START_TIME));
        tag.putBoolean("Exploded", exploded);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removes the coffin at once, so an explosion not yet reached never happens.
        this.discard();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllerRegistrar) {
        controllerRegistrar.add(new AnimationController<>(this, "coffin", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<LadyOfTheVoidEntity> state) {
        // Clients work out the phase from the shared game-time age, while the server reads its
        // synced value. A change forces a reset so the new play-and-hold animation starts from its
        // first frame.
        int phase = this.level().isClientSide ? phaseForAge(getVisualAge(0f)) : this.entityData.get(DATA_PHASE);
        if (phase != previousPhase) {
            previousPhase = phase;
            state.getController().forceAnimationReset();
        }
        RawAnimation animation = switch (phase) {
            case 0 -> SUMMON;
            case 1 -> OPEN;
            case 2 -> OPEN_IDLE;
            case 3 -> CRUSH;
            default -> DISSIPATE;
        };
        return state.setAndContinue(animation);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public double getTick(Object object) {
        // Drives GeckoLib's animation clock with the same game-time age, keeping the animations in
        // step with the phase thresholds.
        return getVisualAge(0f);
    }
}
