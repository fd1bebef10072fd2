/*
 * A water orb that hovers in front of its owner's gaze while held and becomes a thrown projectile
 * once the owner strikes it. The server tick drives everything: it follows the owner's aim, deals
 * periodic contact damage, casts collisions after launch, and enforces the lifetime. The client
 * tick only moves the visible orb, either toward synced target coordinates or by the synced
 * velocity, and adds local particles. Owner UUID, lifetime, launched flag, damage and target point
 * live in synced entity data and are also saved to NBT. The orb cannot hit anything with its
 * flight until `launch` has set the launched flag, because `canHitEntity` requires it.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.spells.aqua.WaterControlSpell;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Extends Projectile for owner tracking, hit-result casting and the `onHit` hook, and implements
 * GeoEntity so GeckoLib can play its looping idle animation.
 */
public class ControlledWaterEntity extends Projectile implements GeoEntity {
    /**
     * Kept in synced data so the client can resolve the owner by UUID and so `isOwnedBy` works on
     * both sides.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.OPTIONAL_UUID
    );
    /**
     * Lifetime in ticks, compared against `tickCount` at the end of each server tick.
     */
    private static final EntityDataAccessor<Integer> LIFETIME = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.INT
    );
    /**
     * Switches the orb from held mode to free flight; it is only ever set to true, by `launch`.
     */
    private static final EntityDataAccessor<Boolean> LAUNCHED = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.BOOLEAN
    );
    /**
     * Base damage, 6 by default. A direct launched hit deals all of it, impact splash deals 60%
     * and held contact deals 45%, so 6 gives 6, 3.6 and 2.7.
     */
    private static final EntityDataAccessor<Float> DAMAGE = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.FLOAT
    );
    /**
     * Target coordinates are synced as floats; `smoothClientMotion` reads their default all-zero
     * value as nothing synced yet.
     */
    private static final EntityDataAccessor<Float> TARGET_X = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.FLOAT
    );
    private static final EntityDataAccessor<Float> TARGET_Y = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.FLOAT
    );
    private static final EntityDataAccessor<Float> TARGET_Z = SynchedEntityData.defineId(
            ControlledWaterEntity.class,
            EntityDataSerializers.FLOAT
    );

    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");

    /**
     * Distance the orb is pulled back along the look vector from a block hit, so it sits in front
     * of the surface.
     */
    private static final double BLOCK_PUSHBACK = 0.6;
    /**
     * Each server tick the orb moves 18% of its remaining distance, capped at 0.35 blocks. At 5
     * blocks away, 0.9 is capped to 0.35; at 1 block away it moves 0.18.
     */
    private static final double FOLLOW_SMOOTHING = 0.18;
    private static final double MAX_FOLLOW_STEP = 0.35;
    /**
     * The client uses larger factors so its drawn orb settles on each synced target faster than
     * the server moves.
     */
    private static final double CLIENT_FOLLOW_SMOOTHING = 0.42;
    private static final double CLIENT_MAX_FOLLOW_STEP = 0.45;
    private static final double LAUNCH_SPEED = 1.2;
    private static final double IMPACT_RADIUS = 1.6;
    /**
     * A target can take held-contact damage at most once every 8 ticks.
     */
    private static final int CONTROL_DAMAGE_INTERVAL = 8;
    private static final float CONTROL_DAMAGE_MULTIPLIER = 0.45F;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * UUIDs already damaged by the impact splash, so a target is damaged at most once by it.
     */
    private final Set<UUID> hitEntities = new HashSet<>();
    /**
     * Maps target UUID to the `tickCount` of its last contact hit; `applyControlledContactDamage`
     * prunes it before each scan.
     */
    private final Map<UUID, Integer> recentControlHits = new HashMap<>();
    /**
     * Avoids an entity lookup every tick; it is ignored and looked up again once the cached entity
     * is removed.
     */
    private LivingEntity cachedOwner;

    /**
     * Gravity and block physics are off because the code sets the position directly every tick.
     */
    public ControlledWaterEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    /**
     * Sets both the Projectile owner and the synced UUID, gives the orb 120 ticks of life and
     * places it at the owner's eyes.
     */
    public ControlledWaterEntity(Level level, LivingEntity owner) {
        this(ModEntityTypes.CONTROLLED_WATER.get(), level);
        this.setOwner(owner);
        this.entityData.set(OWNER_UUID, Optional.of(owner.getUUID()));
        this.entityData.set(LIFETIME, 120);
        this.moveTo(owner.getEyePosition());
    }

    public void setLifetime(int lifetime) {
        // Floors the lifetime at 20 ticks, so `setLifetime(5)` stores 20.
        this.entityData.set(LIFETIME, Math.max(20, lifetime));
    }

    public int getLifetime() {
        return this.entityData.get(LIFETIME);
    }

    public void setDamage(float damage) {
        this.entityData.set(DAMAGE, damage);
    }

    public float getDamage() {
        return this.entityData.get(DAMAGE);
    }

    public boolean isLaunched() {
        return this.entityData.get(LAUNCHED);
    }

    /**
     * Runs on the server each held tick, after `tick` has zeroed the velocity. It aims 0.35 below
     * the given point and stores the step as the velocity, and the orb copies the owner's
     * rotation.
     */
    public void followTarget(Vec3 targetPosition, LivingEntity owner) {
        this.setOwner(owner);
        this.entityData.set(OWNER_UUID, Optional.of(owner.getUUID()));

        // Synced so the client can smooth its own motion toward the same point
        Vec3 desiredPosition = new Vec3(targetPosition.x, targetPosition.y - 0.35, targetPosition.z);
        this.entityData.set(TARGET_X, (float) desiredPosition.x);
        this.entityData.set(TARGET_Y, (float) desiredPosition.y);
        this.entityData.set(TARGET_Z, (float) desiredPosition.z);

        Vec3 currentPosition = this.position();
        Vec3 toTarget = desiredPosition.subtract(currentPosition);
        Vec3 step = toTarget.scale(FOLLOW_SMOOTHING);
        // Keeps the direction but shortens the step when the proportional move would exceed the
        // cap.
        if (step.length() > MAX_FOLLOW_STEP) {
            step = step.normalize().scale(MAX_FOLLOW_STEP);
        }
        Vec3 nextPosition = currentPosition.add(step);
        this.setDeltaMovement(step);
        this.setPos(nextPosition.x, nextPosition.y, nextPosition.z);
        this.setYRot(owner.getYRot());
        this.setXRot(owner.getXRot());
    }

    public boolean isOwnedBy(LivingEntity entity) {
        // False for a null entity or when no owner UUID has been set.
        return entity != null && this.entityData.get(OWNER_UUID).map(uuid -> uuid.equals(entity.getUUID())).orElse(false);
    }

    @Override
    public void tick() {
        super.tick();

        // The client mirrors server motion. After launch it adds the synced velocity each tick;
        // while held it interpolates toward the synced target.
        if (this.level().isClientSide) {
            if (this.isLaunched()) {
                this.setPos(
                        this.getX() + this.getDeltaMovement().x,
                        this.getY() + this.getDeltaMovement().y,
                        this.getZ() + this.getDeltaMovement().z
                );
            } else {
                smoothClientMotion();
            }
            spawnClientParticles();
        }

        // Resolved on both sides, though only the server branch below uses it.
        LivingEntity owner = this.getOwnerEntity();
        if (!this.level().isClientSide) {
            // The orb cannot outlive its owner. A missing, removed or dead owner discards it
            // before any movement or damage.
            if (owner == null || owner.isRemoved() || !owner.isAlive()) {
                this.discard();
                return;
            }

            if (!this.isLaunched()) {
                // Cleared first so a held orb keeps no launch or stray velocity; `followTarget`
                // then sets this tick's step.
                this.setDeltaMovement(Vec3.ZERO);
                Vec3 targetPosition = computeControlPosition(owner);
                followTarget(targetPosition, owner);
                applyControlledContactDamage(owner);
            } else {
                // Casts from the current position along the velocity against blocks and against
                // entities accepted by `canHitEntity`; `onHit` handles any block or entity hit.
                HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
                if (hitResult.getType() != HitResult.Type.MISS) {
                    this.onHit(hitResult);
                    if (!this.isRemoved()) {
                        this.setPos(this.getX() + this.getDeltaMovement().x, this.getY() + this.getDeltaMovement().y, this.getZ() + this.getDeltaMovement().z);
                    }
                } else {
                    this.setPos(this.getX() + this.getDeltaMovement().x, this.getY() + this.getDeltaMovement().y, this.getZ() + this.getDeltaMovement().z);
                }
            }

            // Server particles are broadcast every tick, in addition to each client's own
            // particles.
            spawnParticles((net.minecraft.server.level.ServerLevel) this.level());

            // Checked after movement, so with the default 120 the orb is discarded on the tick its
            // count reaches 120.
            if (this.tickCount >= this.getLifetime()) {
                this.discard();
            }
        }
    }

    private void applyControlledContactDamage(LivingEntity owner) {
        // Drops entries at least 8 ticks old. A target hit at tick 10 is removed at tick 18 and
        // can be hit again that tick.
        recentControlHits.entrySet().removeIf(entry -> this.tickCount - entry.getValue() >= CONTROL_DAMAGE_INTERVAL);

        // Scans living entities touching the orb's box grown by 0.35 blocks on each side.
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.35));
        for (LivingEntity target : targets) {
            // The owner, its allies and targets still on cooldown are skipped.
            if (target == owner || target.isAlliedTo(owner) || recentControlHits.containsKey(target.getUUID())) {
                continue;
            }

            float damage = this.getDamage() * CONTROL_DAMAGE_MULTIPLIER;
            // The cooldown is recorded only when `applyDamage` reports the damage landed.
            if (DamageSources.applyDamage(
                    target,
                    damage,
                    ModSpells.WATER_CONTROL.get().getDamageSource(this, owner)
            )) {
                recentControlHits.put(target.getUUID(), this.tickCount);
                // Clears the hurt-invulnerability window so it does not block later hits on this
                // target.
                target.invulnerableTime = 0;

                // Pushes the target 0.18 horizontally away from the orb with a 0.04 lift. When
                // both positions coincide, Minecraft's `normalize` gives a zero vector and the
                // push is skipped.
                Vec3 push = target.position().subtract(this.position()).normalize().scale(0.18);
                if (push.lengthSqr() > 0) {
                    target.push(push.x, 0.04, push.z);
                }
            }
        }
    }

    /**
     * Three points orbit the centre 120 degrees apart, turning 0.25 radians per tick. The radius
     * is 0.45 while held and 0.32 after launch; even-index points sit 0.15 above the base and odd
     * ones 0.05 below.
     */
    private void spawnParticles(net.minecraft.server.level.ServerLevel serverLevel) {
        double baseX = this.getX();
        double baseY = this.getY() + 0.2;
        double baseZ = this.getZ();

        double orbitScale = isLaunched() ? 0.32 : 0.45;
        for (int i = 0; i < 3; i++) {
            double angle = (this.tickCount * 0.25) + (Math.PI * 2 * i / 3);
            double orbitX = Math.cos(angle) * orbitScale;
            double orbitZ = Math.sin(angle) * orbitScale;

            double particleX = baseX + orbitX;
            double particleZ = baseZ + orbitZ;
            double particleY = baseY + (i % 2 == 0 ? 0.15 : -0.05);

            serverLevel.sendParticles(
                    ParticleTypes.SPLASH,
                    particleX, particleY, particleZ,
                    1,
                    0.02, 0.02, 0.02,
                    0.01
            );

            serverLevel.sendParticles(
                    ParticleTypes.FALLING_WATER,
                    particleX, particleY + 0.1, particleZ,
                    2,
                    0.03, 0.03, 0.03,
                    0.0
            );
        }

        // A wider splash and drip burst at the centre adds body to the orbiting points.
        serverLevel.sendParticles(
                ParticleTypes.SPLASH,
                baseX, baseY, baseZ,
                2,
                0.15, 0.15, 0.15,
                0.01
        );

        serverLevel.sendParticles(
                ParticleTypes.FALLING_WATER,
                baseX, baseY + 0.15, baseZ,
                4,
                0.18, 0.18, 0.18,
                0.0
        );
    }

    /**
     * Five points spaced 72 degrees apart turn 0.35 radians per tick. Odd-index points sit 0.06
     * further out, so a held orb uses radii 0.55, 0.61, 0.55, 0.61 and 0.55.
     */
    private void spawnClientParticles() {
        double radiusScale = isLaunched() ? 0.42 : 0.55;
        for (int i = 0; i < 5; i++) {
            double angle = (this.tickCount * 0.35) + (Math.PI * 2 * i / 5);
            double radius = radiusScale + (i % 2 * 0.06);
            double particleX = this.getX() + Math.cos(angle) * radius;
            double particleY = this.getY() + 0.18 + (i % 2 == 0 ? 0.1 : -0.02);
            double particleZ = this.getZ() + Math.sin(angle) * radius;

            this.level().addParticle(
                    ParticleTypes.SPLASH,
                    particleX, particleY, particleZ,
                    0.0, 0.015, 0.0
            );

            this.level().addParticle(
                    ParticleTypes.FALLING_WATER,
                    particleX, particleY + 0.08, particleZ,
                    0.0, -0.01, 0.0
            );
        }

        this.level().addParticle(
                ParticleTypes.SPLASH,
                this.getX(), this.getY() + 0.2, this.getZ(),
                0.0, 0.02, 0.0
        );
    }

    /**
     * Client-only easing toward the synced target. It is only called while the orb is held.
     */
    private void smoothClientMotion() {
        Vec3 desiredPosition = new Vec3(
                this.entityData.get(TARGET_X),
                this.entityData.get(TARGET_Y),
                this.entityData.get(TARGET_Z)
        );
        // Target still at its default origin: nothing synced yet
        if (desiredPosition.lengthSqr() < 0.0001) {
            return;
        }

        Vec3 currentPosition = this.position();
        Vec3 toTarget = desiredPosition.subtract(currentPosition);
        // Within 0.02 blocks (the square root of 0.0004) the orb snaps onto the target, so it
        // never crawls forever.
        if (toTarget.lengthSqr() < 0.0004) {
            this.setPos(desiredPosition.x, desiredPosition.y, desiredPosition.z);
            return;
        }

        // Moves 42% of the gap per tick, capped at 0.45. At 2 blocks away, 0.84 is capped to 0.45.
        Vec3 step = toTarget.scale(CLIENT_FOLLOW_SMOOTHING);
        if (step.length() > CLIENT_MAX_FOLLOW_STEP) {
            step = step.normalize().scale(CLIENT_MAX_FOLLOW_STEP);
        }

        Vec3 nextPosition = currentPosition.add(step);
        this.setPos(nextPosition.x, nextPosition.y, nextPosition.z);
    }

    /**
     * Casts a block ray from the owner's eyes along the look vector for
     * `WaterControlSpell.CONTROL_DISTANCE`, ignoring fluids.
     */
    private Vec3 computeControlPosition(LivingEntity owner) {
        Vec3 eyePosition = owner.getEyePosition();
        Vec3 look = owner.getLookAngle().normalize();
        Vec3 maxTarget = eyePosition.add(look.scale(WaterControlSpell.CONTROL_DISTANCE));

        net.minecraft.world.phys.HitResult hitResult = io.redspace.ironsspellbooks.api.util.Utils.raycastForBlock(
                this.level(),
                eyePosition,
                maxTarget,
                net.minecraft.world.level.ClipContext.Fluid.NONE
        );

        // A block hit closer than the full distance places the orb 0.6 back along the look from
        // the hit point; otherwise it uses the full-distance point.
        if (hitResult.getType() == net.minecraft.world.phys.HitResult.Type.BLOCK
                && hitResult.getLocation().distanceToSqr(eyePosition) < WaterControlSpell.CONTROL_DISTANCE * WaterControlSpell.CONTROL_DISTANCE) {
            return hitResult.getLocation().subtract(look.scale(BLOCK_PUSHBACK));
        }

        return maxTarget;
    }

    /**
     * Does nothing once launched. Otherwise it nudges the orb 0.4 forward horizontally and 0.05
     * up, then sets a velocity of 1.2 blocks per tick along the look. The null player makes the
     * sound play for everyone nearby, the owner included.
     */
    public void launch(LivingEntity owner) {
        if (this.isLaunched()) {
            return;
        }

        Vec3 look = owner.getLookAngle().normalize();
        this.entityData.set(LAUNCHED, true);
        this.setPos(this.getX() + look.x * 0.4, this.getY() + 0.05, this.getZ() + look.z * 0.4);
        this.setDeltaMovement(look.scale(LAUNCH_SPEED));
        this.setYRot(owner.getYRot());
        this.setXRot(owner.getXRot());
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.PLAYER_SPLASH_HIGH_SPEED, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * The orb is pickable and collidable while present, so a player's attack can reach it and
     * trigger `skipAttackInteraction` or `hurt`.
     */
    @Override
    public boolean isPickable() {
        return !this.isRemoved();
    }

    @Override
    public boolean canBeCollidedWith() {
        return !this.isRemoved();
    }

    /**
     * When the owner attacks a held orb on the server, the orb launches. Returning true skips the
     * normal attack handling.
     */
    @Override
    public boolean skipAttackInteraction(Entity entity) {
        LivingEntity owner = this.getOwnerEntity();
        if (!this.level().isClientSide && !this.isLaunched() && owner != null && entity == owner) {
            this.launch(owner);
            return true;
        }
        return super.skipAttackInteraction(entity);
    }

    /**
     * The orb never takes damage. Damage whose attacker or direct source is the owner launches a
     * held orb and returns true; everything else returns false.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (this.level().isClientSide || this.isLaunched()) {
            return false;
        }

        LivingEntity owner = this.getOwnerEntity();
        Entity attacker = source.getEntity();
        Entity directEntity = source.getDirectEntity();
        if (owner != null && (attacker == owner || directEntity == owner)) {
            this.launch(owner);
            return true;
        }

        return false;
    }

    /**
     * The server resolves any entity by UUID; the client can only resolve players. Null is
     * returned when no living entity is found.
     */
    private LivingEntity getOwnerEntity() {
        if (this.cachedOwner != null && !this.cachedOwner.isRemoved()) {
            return this.cachedOwner;
        }

        Optional<UUID> ownerUuid = this.entityData.get(OWNER_UUID);
        if (ownerUuid.isPresent()) {
            if (this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                Entity entity = serverLevel.getEntity(ownerUuid.get());
                if (entity instanceof LivingEntity livingEntity) {
                    this.cachedOwner = livingEntity;
                    return livingEntity;
                }
            } else {
                Entity entity = this.level().getPlayerByUUID(ownerUuid.get());
                if (entity instanceof LivingEntity livingEntity) {
                    this.cachedOwner = livingEntity;
                    return livingEntity;
                }
            }
        }
        return null;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(OWNER_UUID, Optional.empty());
        builder.define(LIFETIME, 120);
        builder.define(LAUNCHED, false);
        builder.define(DAMAGE, 6.0F);
        builder.define(TARGET_X, 0.0F);
        builder.define(TARGET_Y, 0.0F);
        builder.define(TARGET_Z, 0.0F);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        if (compound.hasUUID("Owner")) {
            this.entityData.set(OWNER_UUID, Optional.of(compound.getUUID("Owner")));
        }
        if (compound.contains("Lifetime")) {
            this.entityData.set(LIFETIME, compound.getInt("Lifetime"));
        }
        if (compound.contains("Launched")) {
            this.entityData.set(LAUNCHED, compound.getBoolean("Launched"));
        }
        if (compound.contains("Damage")) {
            this.entityData.set(DAMAGE, compound.getFloat("Damage"));
        }
        if (compound.contains("TargetX")) {
            this.entityData.set(TARGET_X, compound.getFloat("TargetX"));
        }
        if (compound.contains("TargetY")) {
            this.entityData.set(TARGET_Y, compound.getFloat("TargetY"));
        }
        if (compound.contains("TargetZ")) {
            this.entityData.set(TARGET_Z, compound.getFloat("TargetZ"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        this.entityData.get(OWNER_UUID).ifPresent(uuid -> compound.putUUID("Owner", uuid));
        compound.putInt("Lifetime", this.getLifetime());
        compound.putBoolean("Launched", this.isLaunched());
        compound.putFloat("Damage", this.getDamage());
        compound.putFloat("TargetX", this.entityData.get(TARGET_X));
        compound.putFloat("TargetY", this.entityData.get(TARGET_Y));
        compound.putFloat("TargetZ", this.entityData.get(TARGET_Z));
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        LivingEntity owner = this.getOwnerEntity();
        return this.isLaunched()
                && target instanceof LivingEntity livingTarget
                && livingTarget != owner
                && (owner == null || !livingTarget.isAlliedTo(owner))
                && target.isPickable();
    }

    @Override
    protected void onHit(HitResult result) {
        if (this.level().isClientSide) {
            return;
        }

        LivingEntity owner = this.getOwnerEntity();
        LivingEntity primaryTarget = null;
        if (result instanceof EntityHitResult entityHitResult && entityHitResult.getEntity() instanceof LivingEntity livingTarget) {
            primaryTarget = livingTarget;
        }

        List<LivingEntity> targets = this.level().getEntitiesOfClass(
                LivingEntity.class,
                this.getBoundingBox().inflate(IMPACT_RADIUS)
        );

        for (LivingEntity target : targets) {
            if (target == owner || (owner != null && target.isAlliedTo(owner)) || hitEntities.contains(target.getUUID())) {
                continue;
            }

            float finalDamage = target == primaryTarget ? this.getDamage() : this.getDamage() * 0.6F;
            if (DamageSources.applyDamage(
                    target,
                    finalDamage,
                    ModSpells.WATER_CONTROL.get().getDamageSource(this, owner)
            )) {
                hitEntities.add(target.getUUID());
                target.invulnerableTime = 0;
            }
        }

        if (this.level() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            serverLevel.sendParticles(
                    ParticleTypes.SPLASH,
                    this.getX(), this.getY(), this.getZ(),
                    18,
                    0.35, 0.25, 0.35,
                    0.04
            );
            serverLevel.sendParticles(
                    ParticleTypes.FALLING_WATER,
                    this.getX(), this.getY() + 0.1, this.getZ(),
                    22,
                    0.4, 0.3, 0.4,
                    0.0
            );
            serverLevel.sendParticles(
                    ParticleTypes.BUBBLE,
                    this.getX(), this.getY() + 0.05, this.getZ(),
                    10,
                    0.25, 0.2, 0.25,
                    0.02
            );
        }
        // The orb is discarded after any block or entity hit, so each orb splashes only once.
        this.level().playSound(null, this.getX(), this.getY(), this.getZ(), SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 1.0F, 0.9F);
        this.discard();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A zero-tick transition and a predicate that always loops the idle animation.
        controllers.add(new AnimationController<>(this, "controller", 0, this::animationPredicate));
    }

    private PlayState animationPredicate(AnimationState<ControlledWaterEntity> state) {
        return state.setAndContinue(IDLE_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Uses the vanilla add-entity packet to spawn the orb on clients.
     */
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity entity) {
        return new ClientboundAddEntityPacket(this, entity);
    }
}
