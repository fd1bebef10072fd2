/*
 * Runs a blood spell effect. It grabs nearby hostile living entities, makes them ride this entity
 * and lifts them into a formation above it. It then cuts them loose with damage on a fixed tick
 * and dissolves away. Timing comes from a start game time held in synced data, so client visuals
 * and server positioning follow the same clock. captureTargets must fill the synced target list,
 * or the count stays zero and only the effects play. Damage from non-allies wears down the hand's
 * own health, and at zero it frees its riders and is removed; anti-magic and removal also free
 * them.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.particle.BloodSlashParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.entity.spells.root.PreventDismount;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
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

public class CrimsonMarionetteControllerEntity extends Projectile implements AntiMagicSusceptible, GeoEntity,
        PreventDismount {
    /**
     * Holds "Count" plus, per index, "TargetN" (an entity id) and "StartX/Y/ZN". It is synced so
     * clients can resolve targets by id and trace the same lift path.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_TARGETS =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.COMPOUND_TAG);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_FORMATION_YAW =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.FLOAT);
    /**
     * Game time at creation. Visual age is measured from this rather than from tickCount, so a
     * client that starts tracking late still computes the same phase.
     */
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.LONG);
    /**
     * Set once, when the cut happens. From then on new passengers are refused and dismounting is
     * allowed.
     */
    private static final EntityDataAccessor<Boolean> DATA_STRUCK =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_HEALTH =
            SynchedEntityData.defineId(CrimsonMarionetteControllerEntity.class,
                    EntityDataSerializers.FLOAT);

    /**
     * Timeline in ticks from spawn: targets engage from 7, lift from 11, dance from 38 to 64,
     * tension builds from 64 to 70, the cut animation starts at 66, the cut lands at 70, and
     * dissolve runs from 75 to the duration.
     */
    public static final int MAX_TARGETS = 8;
    public static final int ENGAGE_START_TICK = 7;
    public static final int LIFT_START_TICK = 11;
    public static final int DANCE_START_TICK = 38;
    public static final int ANTICIPATION_TICK = 64;
    public static final int CUT_ANIMATION_TICK = 66;
    public static final int FINISH_TICK = 70;
    public static final int DEFAULT_DURATION = 96;
    /**
     * Height of the hand above this entity's position. The hitbox, culling box, particles and
     * sounds are all placed relative to it.
     */
    public static final float HAND_HEIGHT = 8.4F;
    public static final float MAX_HEALTH = 24.0F;
    private static final RawAnimation FORM_ANIMATION = RawAnimation.begin()
            .thenPlay("form")
            .thenLoop("idle");
    private static final RawAnimation CUT_ANIMATION = RawAnimation.begin()
            .thenPlayAndHold("cut");

    private final AnimatableInstanceCache animationCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Only a default; the constructor and save loading clamp it to 1..MAX_TARGETS.
     */
    private int maxTargets = 4;
    private float damage;
    private boolean releasingTargets;

    public CrimsonMarionetteControllerEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // No physics and no gravity keep the controller fixed where it was placed while it carries
        // riders.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public CrimsonMarionetteControllerEntity(Level level, LivingEntity owner, Vec3 pos, float radius, int maxTargets,
                                             float damage) {
        this(ModEntityTypes.CRIMSON_MARIONETTE_CONTROLLER.get(), level);
        this.setOwner(owner);
        this.setPos(pos);
        this.setRadius(radius);
        this.setDuration(DEFAULT_DURATION);
        this.maxTargets = Mth.clamp(maxTargets, 1, MAX_TARGETS);
        this.damage = Math.max(0, damage);
        // Horizontal vector from the spawn point toward the owner. atan2(z, x) turns it into a
        // yaw: an owner due +x gives 0, and an owner straight above or below the point also falls
        // back to 0.
        Vec3 forward = owner.position().subtract(pos).multiply(1, 0, 1);
        this.setFormationYaw(forward.lengthSqr() > 0.0001 ? (float) Mth.atan2(forward.z, forward.x) : 0);
        this.setStartTime(level.getGameTime());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_TARGETS, new CompoundTag());
        // Placeholder of 7; the spell constructor overwrites it through setRadius.
        builder.define(DATA_RADIUS, 7f);
        builder.define(DATA_DURATION, DEFAULT_DURATION);
        builder.define(DATA_FORMATION_YAW, 0f);
        builder.define(DATA_START_TIME, 0L);
        builder.define(DATA_STRUCK, false);
        builder.define(DATA_HEALTH, MAX_HEALTH);
    }

    public float getRadius() {
        return entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        // Clamped to 3..12, so 20 is stored as 12 and a missing saved value (0) as 3.
        entityData.set(DATA_RADIUS, Mth.clamp(radius, 3f, 12f));
    }

    public int getDuration() {
        return entityData.get(DATA_DURATION);
    }

    public void setDuration(int duration) {
        // Floor of 82 ticks (64 + 18), so the dissolve window after tick 75 is always at least 7
        // ticks and its divisor stays positive. The default of 96 passes unchanged.
        entityData.set(DATA_DURATION, Math.max(ANTICIPATION_TICK + 18, duration));
    }

    public float getFormationYaw() {
        return entityData.get(DATA_FORMATION_YAW);
    }

    public void setFormationYaw(float yaw) {
        entityData.set(DATA_FORMATION_YAW, yaw);
    }

    public long getStartTime() {
        return entityData.get(DATA_START_TIME);
    }

    public void setStartTime(long startTime) {
        entityData.set(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        // Elapsed ticks are held to [0, duration], with the partial tick added for smooth frames.
        // For example, 20 ticks elapsed with a partial of 0.5 gives 20.5.
        long elapsed = Math.max(0, level().getGameTime() - getStartTime());
        return Math.min(getDuration(), elapsed + partialTick);
    }

    public float getHandHealth() {
        return entityData.get(DATA_HEALTH);
    }

    private void setHandHealth(float health) {
        entityData.set(DATA_HEALTH, Mth.clamp(health, 0f, MAX_HEALTH));
    }

    public boolean captureTargets() {
        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        // Searches within the radius horizontally and 4.5 blocks up and down from the controller's
        // position.
        AABB searchBox = new AABB(position(), position()).inflate(getRadius(), 4.5, getRadius());
        List<LivingEntity> candidates = new ArrayList<>(level().getEntitiesOfClass(LivingEntity.class, searchBox,
                target -> isValidTarget(owner, target)));
        // Sorts nearest first, then truncates. Six candidates with maxTargets 4 keep only the
        // nearest four.
        candidates.sort(Comparator.comparingDouble(target -> target.distanceToSqr(position())));
        if (candidates.size() > maxTargets) {
            candidates = candidates.subList(0, maxTargets);
        }

        CompoundTag data = new CompoundTag();
        // Each index stores the target's id and its position at capture, which is where
        // positionRider starts the lift.
        data.putInt("Count", candidates.size());
        for (int i = 0; i < candidates.size(); i++) {
            LivingEntity target = candidates.get(i);
            data.putInt("Target" + i, target.getId());
            data.putDouble("StartX" + i, target.getX());
            data.putDouble("StartY" + i, target.getY());
            data.putDouble("StartZ" + i, target.getZ());
        }
        entityData.set(DATA_TARGETS, data);
        // Returns false when nothing was caught; the synced list is still replaced with an empty
        // one.
        return !candidates.isEmpty();
    }

    private boolean isValidTarget(LivingEntity owner, LivingEntity target) {
        // Excludes dead, unattackable and spectating entities, the owner, creative players and,
        // when there is an owner, its allies.
        if (!target.isAlive() || !target.isAttackable() || target.isSpectator() || target == owner) {
            return false;
        }
        if (target instanceof Player player && player.isCreative()) {
            return false;
        }
        return owner == null || !target.isAlliedTo(owner);
    }

    public int getTargetCount() {
        // Clamped to 0..8, so a malformed saved tag cannot drive loops past the fixed cap.
        return Mth.clamp(entityData.get(DATA_TARGETS).getInt("Count"), 0, MAX_TARGETS);
    }

    public LivingEntity getTarget(int index) {
        if (index < 0 || index >= getTargetCount()) {
            return null;
        }
        int id = entityData.get(DATA_TARGETS).getInt("Target" + index);
        // Returns null when the id no longer resolves on this side, for example when the entity is
        // unloaded, or when it is not living.
        return level().getEntity(id) instanceof LivingEntity target ? target : null;
    }

    public float getAppearProgress(float partialTick) {
        // Fades in over the first 14 ticks.
        return smoothstep(Mth.clamp(getVisualAge(partialTick) / 14f, 0, 1));
    }

    public float getDissolveProgress(float partialTick) {
        float start = FINISH_TICK + 5f;
        // Runs from tick 75 to the duration. With 96, the span is 21, so an age of 85.5 gives 10.5
        // / 21 = 0.5, and smoothstep keeps that at 0.5.
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - start) / (getDuration() - FINISH_TICK - 5f), 0, 1));
    }

    public float getTensionProgress(float partialTick) {
        // Rises over ticks 64 to 70, ending exactly when the cut lands.
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - ANTICIPATION_TICK) / 6f, 0, 1));
    }

    public float getBreakProgress(float partialTick) {
        // Runs over the 8 ticks after the cut.
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - FINISH_TICK) / 8f, 0, 1));
    }

    public boolean hasStruck() {
        return entityData.get(DATA_STRUCK);
    }

    private void setStruck(boolean struck) {
        entityData.set(DATA_STRUCK, struck);
    }

    public float getEngageProgress(int targetIndex, float partialTick) {
        // Staggers each target's start. Index 5 starts at 7 + (5 % 4) * 2 + (5 / 4) * 0.75 = 9.75,
        // then ramps up over 5 ticks.
        float delay = ENGAGE_START_TICK + (targetIndex % 4) * 2.0f + (targetIndex / 4) * 0.75f;
        return smoothstep(Mth.clamp((getVisualAge(partialTick) - delay) / 5f, 0, 1));
    }

    private static float smoothstep(float value) {
        // Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends for eased motion.
        return value * value * (3 - 2 * value);
    }

    public Vec3 getFormationPosition(int targetIndex, int targetCount, float partialTick) {
        // Five or more targets split into a front row of ceil(n/2) and a back row. For 7, the
        // front takes indices 0 to 3 and the back takes 4 to 6 as slots 0 to 2. Back slot 0 sits
        // at (0 - 1) * 1.8 = -1.8 sideways and 1.65 deep.
        boolean back = targetCount > 4 && targetIndex >= (targetCount + 1) / 2;
        int rowCount = targetCount > 4 ? (targetCount + 1) / 2 : targetCount;
        int slot = back ? targetIndex - rowCount : targetIndex;
        int slots = back ? targetCount - rowCount : rowCount;
        double spacing = back ? 1.8 : 1.65;
        double side = (slot - (slots - 1) * 0.5) * spacing;
        double depth = back ? 1.65 : 0;

        double age = getVisualAge(partialTick);
        double dance = 0;
        // During the dance, odd and even targets take turns bobbing up every step
        if (age >= DANCE_START_TICK && age < ANTICIPATION_TICK) {
            // Each dance step lasts 6 ticks and alternates the group: even indices bob during
            // ticks 38 to 44, odd ones during 44 to 50, and so on. At age 41, the phase is 0.5,
            // sin² is 1 and the lift is the full 0.34.
            double danceStep = 6;
            double offset = ((age - DANCE_START_TICK) / danceStep);
            int leaningGroup = ((int) offset) & 1;
            if ((targetIndex & 1) == leaningGroup) {
                double phase = ((age - DANCE_START_TICK) % danceStep) / danceStep;
                double dancePose = Math.sin(phase * Math.PI);
                dancePose *= dancePose;
                dance = 0.34 * dancePose;
            }
        }

        // Rotates the formation by the yaw. Side offsets run along (-sin, cos), and depth runs
        // along (cos, sin), toward the owner, so the back row stands on the owner's side. Rows
        // float 4.8 up, with the back row 0.38 higher.
        double cos = Math.cos(getFormationYaw());
        double sin = Math.sin(getFormationYaw());
        double formationX = side * -sin + depth * cos;
        double formationZ = side * cos + depth * sin;
        return position().add(formationX, 4.8 + (back ? 0.38 : 0) + dance, formationZ);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Keeps the whole formation and the hand within the culling box, so they render even when
        // the controller's own position is off screen.
        double radius = getRadius() + 3.0;
        return new AABB(getX() - radius, getY() - 1.5, getZ() - radius, getX() + radius,
                getY() + HAND_HEIGHT + 3.5, getZ() + radius);
    }

    @Override
    protected AABB makeBoundingBox() {
        // The hitbox wraps only the hand: 2.9 blocks wide, from 7.25 to 9.75 above the position.
        return new AABB(getX() - 1.45, getY() + HAND_HEIGHT - 1.15, getZ() - 1.45,
                getX() + 1.45, getY() + HAND_HEIGHT + 1.35, getZ() + 1.45);
    }

    @Override
    public boolean isPickable() {
        // Once hand health reaches 0 the entity can no longer be picked or attacked, which also
        // makes hurt ignore further hits.
        return !isRemoved() && getHandHealth() > 0;
    }

    @Override
    public boolean isAttackable() {
        return isPickable();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isPickable() || amount <= 0) {
            return false;
        }
        Entity owner = getOwner();
        Entity attacker = source.getEntity();
        // && binds tighter than ||, so the owner is always rejected, and any other attacker only
        // when friendly fire applies between it and a known owner.
        if (attacker == owner || owner != null && attacker != null && DamageSources.isFriendlyFireBetween(owner, attacker)) {
            return false;
        }
        // Clients report the hit without changing health; the server value arrives through synced
        // data.
        if (level().isClientSide) {
            return true;
        }
        setHandHealth(getHandHealth() - amount);
        if (level() instanceof ServerLevel serverLevel) {
            Vec3 hit = position().add(0, HAND_HEIGHT, 0);
            MagicManager.spawnParticles(serverLevel, ParticleHelper.BLOOD, hit.x, hit.y, hit.z, 8,
                    0.55, 0.4, 0.55, 0.06, true);
            serverLevel.playSound(null, hit.x, hit.y, hit.z, SoundEvents.CHAIN_HIT, SoundSource.PLAYERS,
                    1, 0.8f);
            if (getHandHealth() <= 0) {
                breakHand(serverLevel);
            }
        }
        return true;
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 25600 is 160 squared, so the entity renders out to 160 blocks.
        return distance < 25600;
    }

    @Override
    public void tick() {
        super.tick();
        // All gameplay runs on the server. Clients only read the synced data for visuals.
        if (!(level() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity owner = getOwner() instanceof LivingEntity living ? living : null;
        List<LivingEntity> targets = activeTargets();
        if (tickCount == 1) {
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.72f, 0.02f, 0.06f, getRadius() * 0.7f),
                    getX(), getY() + HAND_HEIGHT, getZ(), 1, 0, 0, 0, 0);
            serverLevel.playSound(null, blockPosition(), SoundEvents.TRIPWIRE_CLICK_ON, SoundSource.PLAYERS, 1.4f, 0.45f);
        }

        // The branches are exclusive. Ticks 11 to 69 hold the targets. The first tick at or past
        // 70 cuts once, and the struck flag keeps it from repeating. Later even ticks spawn
        // dissolve particles.
        if (tickCount >= LIFT_START_TICK && tickCount < FINISH_TICK) {
            holdTargets(targets);
        } else if (!hasStruck() && tickCount >= FINISH_TICK) {
            setStruck(true);
            cutStrings(serverLevel, owner, targets);
        } else if (tickCount > FINISH_TICK && (tickCount & 1) == 0) {
            spawnBloodDissolve(serverLevel, targets);
        }

        if (tickCount >= getDuration()) {
            discard();
        }
    }

    /**
     * Collects targets that still resolve and are alive; dead or unloaded ones drop out quietly.
     */
    private List<LivingEntity> activeTargets() {
        List<LivingEntity> active = new ArrayList<>();
        for (int i = 0; i < getTargetCount(); i++) {
            LivingEntity target = getTarget(i);
            if (target != null && target.isAlive()) {
                active.add(target);
            }
        }
        return active;
    }

    private void holdTargets(List<LivingEntity> targets) {
        int targetCount = getTargetCount();
        for (int i = 0; i < targetCount; i++) {
            LivingEntity target = getTarget(i);
            if (target == null || !target.isAlive()) {
                continue;
            }
            // Remounts any target that left or was never mounted. The forced flag is passed so the
            // mount is not skipped.
            if (target.getVehicle() != this) {
                target.stopRiding();
                target.startRiding(this, true);
            }
            positionRider(target);
            // Zeroing speed and fall distance each tick keeps targets from drifting and avoids
            // fall damage when they are released.
            target.setDeltaMovement(Vec3.ZERO);
            target.fallDistance = 0;
        }
    }

    @Override
    protected boolean canAddPassenger(Entity passenger) {
        // Refuses new riders past the cap, after the cut, or during release, so ejectPassengers
        // cannot be undone by a remount.
        return getPassengers().size() < MAX_TARGETS && !hasStruck() && !releasingTargets;
    }

    @Override
    public boolean canRiderInteract() {
        return true;
    }

    @Override
    public boolean shouldRiderSit() {
        // Riders keep a standing pose rather than sitting.
        return false;
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Dismounted entities stay exactly where they were held.
        return passenger.position();
    }

    @Override
    public boolean canEntityDismount(Entity entity) {
        // Dismounting is allowed only during release, after the cut or once the controller is
        // removed.
        return releasingTargets || hasStruck() || isRemoved();
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        if (!hasPassenger(passenger)) {
            return;
        }
        // Finds the rider's index by identity, because the start position is stored per index.
        for (int i = 0; i < getTargetCount(); i++) {
            if (getTarget(i) != passenger) {
                continue;
            }
            CompoundTag data = entityData.get(DATA_TARGETS);
            Vec3 start = new Vec3(data.getDouble("StartX" + i), data.getDouble("StartY" + i),
                    data.getDouble("StartZ" + i));
            // The lift takes 18 ticks from tick 11, finishing at tick 29. At age 20, (20 - 11) /
            // 18 = 0.5, which smoothstep keeps at 0.5, so the rider is halfway from its start to
            // its formation slot. A partial tick of 0 is used because the server moves in whole
            // ticks.
            float liftProgress = smoothstep(Mth.clamp((getVisualAge(0) - LIFT_START_TICK) / 18f, 0, 1));
            Vec3 position = start.lerp(getFormationPosition(i, getTargetCount(), 0), liftProgress);
            callback.accept(passenger, position.x, position.y, position.z);
            passenger.fallDistance = 0;
            return;
        }
    }

    private void cutStrings(ServerLevel level, LivingEntity owner, List<LivingEntity> targets) {
        // Release comes first. It zeroes each target's speed, and the knockback set below has to
        // be applied after that or it would be wiped.
        releaseTargets();
        level.playSound(null, blockPosition(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.8f, 0.55f);
        level.playSound(null, blockPosition(), SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 1.0f, 1.45f);
        level.sendParticles(new BlastwaveParticleOptions(0.78f, 0.025f, 0.055f, getRadius() * 0.62f),
                getX(), getY() + 1.1, getZ(), 1, 0, 0, 0, 0);

        for (int i = 0; i < getTargetCount(); i++) {
            LivingEntity target = getTarget(i);
            if (target == null || !target.isAlive()) {
                continue;
            }
            Vec3 center = target.getBoundingBox().getCenter();
            // Horizontal direction from the controller to the target. It falls back to +x when the
            // target is directly above it.
            Vec3 slashDirection = center.subtract(position()).multiply(1, 0, 1);
            if (slashDirection.lengthSqr() < 0.0001) {
                slashDirection = new Vec3(1, 0, 0);
            }
            slashDirection = slashDirection.normalize();
            level.sendParticles(
                    new BloodSlashParticleOptions((float) slashDirection.x, 0, (float) slashDirection.z,
                            (i & 1) == 0, false, 0.62f + Math.min(0.22f, target.getBbWidth() * 0.12f)),
                    center.x, center.y, center.z, 1, 0, 0, 0, 0);
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD, center.x, center.y, center.z, 18,
                    0.28, 0.45, 0.28, 0.07, true);
            // Without a living owner, the controller itself is credited as the attacker.
            Entity attacker = owner != null ? owner : this;
            DamageSources.applyDamage(target, damage,
                    ModSpells.CRIMSON_MARIONETTE.get().getDamageSource(this, attacker));
            // Outward push of 0.18 horizontally plus a small downward pull. hurtMarked makes the
            // new velocity reach the client.
            Vec3 knockback = target.position().subtract(position()).multiply(1, 0, 1);
            if (knockback.lengthSqr() > 0.0001) {
                knockback = knockback.normalize().scale(0.18);
            }
            target.setDeltaMovement(knockback.x, -0.08, knockback.z);
            target.hurtMarked = true;
        }
    }

    private void spawnBloodDissolve(ServerLevel level, List<LivingEntity> targets) {
        // Sheds blood at each surviving target's upper body and at the hand, three particles each.
        // The tick calls this every other tick.
        for (LivingEntity target : targets) {
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD, target.getX(),
                    target.getY() + target.getBbHeight() * 0.8, target.getZ(), 3,
                    target.getBbWidth() * 0.35, 0.35, target.getBbWidth() * 0.35, 0.035, true);
        }
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, getX(), getY() + HAND_HEIGHT, getZ(), 3,
                0.85, 0.18, 0.85, 0.025, true);
    }

    private void breakHand(ServerLevel level) {
        Vec3 hand = position().add(0, HAND_HEIGHT, 0);
        MagicManager.spawnParticles(level, ParticleHelper.BLOOD, hand.x, hand.y, hand.z, 36,
                1.0, 0.8, 1.0, 0.12, true);
        level.playSound(null, hand.x, hand.y, hand.z, SoundEvents.CHAIN_BREAK, SoundSource.PLAYERS, 1.5f, 0.65f);
        // Riders are freed before discard so they are not left mounted.
        releaseTargets();
        discard();
    }

    private void releaseTargets() {
        // The flag must be set before ejectPassengers, so that canEntityDismount allows it and
        // canAddPassenger blocks any remount.
        releasingTargets = true;
        ejectPassengers();
        for (LivingEntity target : activeTargets()) {
            target.setDeltaMovement(Vec3.ZERO);
            target.hurtMarked = true;
            target.fallDistance = 0;
        }
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Frees riders on any removal path on the server, including paths that skip
        // releaseTargets.
        if (!level().isClientSide && !getPassengers().isEmpty()) {
            releaseTargets();
        }
        super.remove(reason);
    }

    /**
     * Scans down one column, starting at the given point (nudged down so a hit on a ceiling's
     * bottom face starts below it), for at most 14 blocks and never below one above the build
     * floor. It stands the point on the first block with a collision shape. From y 64.3 the scan
     * covers 64 down to 50; if nothing is found, the input is returned unchanged.
     */
    public static Vec3 groundPosition(Level level, Vec3 pos) {
        int x = Mth.floor(pos.x);
        int z = Mth.floor(pos.z);
        int startY = Mth.floor(pos.y - 1.0E-4D);
        int minY = Math.max(level.getMinBuildHeight() + 1, startY - 14);
        for (int y = startY; y >= minY; y--) {
            BlockPos blockPos = new BlockPos(x, y, z);
            if (!level.getBlockState(blockPos).getCollisionShape(level, blockPos).isEmpty()) {
                return new Vec3(pos.x, y + 1.02, pos.z);
            }
        }
        return pos;
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        releaseTargets();
        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(DATA_TARGETS, tag.getCompound("Targets"));
        setRadius(tag.getFloat("Radius"));
        setDuration(tag.getInt("Duration"));
        setFormationYaw(tag.getFloat("FormationYaw"));
        setStartTime(tag.getLong("StartTime"));
        maxTargets = Mth.clamp(tag.getInt("MaxTargets"), 1, MAX_TARGETS);
        damage = tag.getFloat("Damage");
        setStruck(tag.getBoolean("Struck"));
        setHandHealth(tag.contains("HandHealth") ? tag.getFloat("HandHealth") : MAX_HEALTH);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Saves a copy, so the written tag does not share its object with the synced value.
        tag.put("Targets", entityData.get(DATA_TARGETS).copy());
        tag.putFloat("Radius", getRadius());
        tag.putInt("Duration", getDuration());
        tag.putFloat("FormationYaw", getFormationYaw());
        tag.putLong("StartTime", getStartTime());
        tag.putInt("MaxTargets", maxTargets);
        tag.putFloat("Damage", damage);
        tag.putBoolean("Struck", hasStruck());
        tag.putFloat("HandHealth", getHandHealth());
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A single controller with no transition ticks, driven by the predicate below.
        controllers.add(new AnimationController<>(this, "controller", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<CrimsonMarionetteControllerEntity> state) {
        // Switches to the held cut animation at age 66, four ticks before the server applies the
        // cut at 70.
        return state.setAndContinue(getVisualAge(0) >= CUT_ANIMATION_TICK ? CUT_ANIMATION : FORM_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return animationCache;
    }

    @Override
    public double getTick(Object object) {
        // Animation time follows the synced visual age rather than a local counter, so every
        // viewer sees the same frame.
        return getVisualAge(0);
    }
}
