/*
 * Lays a straight line of delayed ground explosions in front of a living caster. Spawned at the
 * owner's position and facing the owner's yaw, this carrier moves nowhere. On the server, every
 * SPAWN_DELAY ticks it places one AbyssalStrikeEntity a further step ahead, snapped to the ground,
 * until MAX_STRIKES are out or no ground is found. Each strike copies the synced damage and
 * element mode. The synced start time lets clients compute build and fade progress from game time.
 * The carrier removes itself when its owner dies or changes level, on anti-magic, or at LIFETIME.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class AbyssalBurnEntity extends Projectile implements AntiMagicSusceptible {
    public static final int MAX_STRIKES = 10;
    public static final int SPAWN_DELAY = 2;
    public static final float DISTANCE_PER_STRIKE = 2.5F;
    /**
     * 2 * 10 = 20 ticks, the span over which the strike line is placed and over which
     * getBuildProgress runs from 0 to 1.
     */
    public static final int BUILD_END_TICK = SPAWN_DELAY * MAX_STRIKES;
    /**
     * Outlives BUILD_END_TICK so the fade window in getFadeProgress, its last 9 ticks, has room
     * after the last strike is placed.
     */
    public static final int LIFETIME = 58;

    private static final EntityDataAccessor<Float> DATA_DAMAGE = SynchedEntityData.defineId(AbyssalBurnEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_ELEMENT_MODE = SynchedEntityData.defineId(AbyssalBurnEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME = SynchedEntityData.defineId(AbyssalBurnEntity.class, EntityDataSerializers.LONG);

    /**
     * Server-side count of strikes placed so far, which also serves as the next strike's index. It
     * is neither synced nor saved, and it is forced to MAX_STRIKES to end the line early.
     */
    private int strikesSpawned;

    public AbyssalBurnEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // No physics and no gravity keep the carrier fixed where it was spawned, so the strike
        // spacing stays measured from one point.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public AbyssalBurnEntity(Level level, LivingEntity owner, float damage, int elementMode) {
        this(ModEntityTypes.ABYSSAL_BURN.get(), level);
        this.setOwner(owner);
        this.setDamage(damage);
        this.setElementMode(elementMode);
        // Recorded so getVisualAge can count age from shared game time instead of each side's own
        // tickCount.
        this.setStartTime(level.getGameTime());
        this.setPos(owner.position());
        this.setYRot(owner.getYRot());
        // Pitch is zeroed because getForward uses only yaw and the line must run flat along the
        // ground.
        this.setXRot(0.0F);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_DAMAGE, 10.0F);
        builder.define(DATA_ELEMENT_MODE, 0);
        builder.define(DATA_START_TIME, 0L);
    }

    public void setDamage(float damage) {
        // Negative damage is stored as 0, and every strike copies this value.
        this.entityData.set(DATA_DAMAGE, Math.max(0.0F, damage));
    }

    public float getDamage() {
        return this.entityData.get(DATA_DAMAGE);
    }

    public void setElementMode(int elementMode) {
        // Mode 0 is ordinary fire, 1 soul fire and 2 infernal fire, as getFlameParticle maps them.
        // Out-of-range input is clamped, so 5 becomes 2 and -1 becomes 0.
        this.entityData.set(DATA_ELEMENT_MODE, Mth.clamp(elementMode, 0, 2));
    }

    public int getElementMode() {
        return this.entityData.get(DATA_ELEMENT_MODE);
    }

    public void setIsSoulFire(boolean soulFire) {
        if (soulFire) {
            this.setElementMode(1);
        } else if (this.getElementMode() == 1) {
            this.setElementMode(0);
        }
    }

    public boolean isSoulFire() {
        return this.getElementMode() == 1;
    }

    public void setIsInfernalFire(boolean infernalFire) {
        if (infernalFire) {
            this.setElementMode(2);
        } else if (this.getElementMode() == 2) {
            this.setElementMode(0);
        }
    }

    public boolean isInfernalFire() {
        return this.getElementMode() == 2;
    }

    public void setStartTime(long startTime) {
        this.entityData.set(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        long startTime = this.entityData.get(DATA_START_TIME);
        // A start time of 0 means the default was never replaced, so the code falls back to the
        // local tickCount.
        if (startTime == 0L) {
            return this.tickCount + partialTick;
        }
        // Example: start 1000, game time 1012, partial tick 0.5 gives age 12.5. The max guards
        // against a client clock running behind the start time.
        return Math.max(0L, this.level().getGameTime() - startTime) + partialTick;
    }

    public float getBuildProgress(float partialTick) {
        // Example: age 10 / 20 = 0.5. From age 20 on it stays 1.
        return Mth.clamp(this.getVisualAge(partialTick) / BUILD_END_TICK, 0.0F, 1.0F);
    }

    public float getFadeProgress(float partialTick) {
        // Stays 0 until age 49 (LIFETIME - 9), then rises to 1 at 58. Age 53.5 gives 4.5 / 9 =
        // 0.5.
        return Mth.clamp((this.getVisualAge(partialTick) - (LIFETIME - 9F)) / 9F, 0.0F, 1.0F);
    }

    @Override
    public Vec3 getForward() {
        // Pitch is fixed at 0, so the direction is always horizontal whatever the stored X
        // rotation.
        return Vec3.directionFromRotation(0.0F, this.getYRot()).normalize();
    }

    @Override
    public void tick() {
        super.tick();
        Entity owner = this.getOwner();
        // Without a live owner in the same level, the carrier cannot place owned strikes. The
        // server discards it, while the client only skips the rest of the tick.
        if (!(owner instanceof LivingEntity livingOwner) || !livingOwner.isAlive() || owner.level() != this.level()) {
            if (!this.level().isClientSide) {
                this.discard();
            }
            return;
        }

        // This fires on ticks where tickCount is even, until ten strikes are placed or a miss ends
        // the line.
        if (!this.level().isClientSide && this.strikesSpawned < MAX_STRIKES && this.tickCount % SPAWN_DELAY == 0) {
            this.spawnStrike((ServerLevel) this.level(), livingOwner);
        }

        if (!this.level().isClientSide && this.tickCount == 1) {
            this.level().playSound(null, this.blockPosition(), SoundEvents.BLAZE_AMBIENT, SoundSource.PLAYERS, 0.85F, 0.52F);
        }

        // Runs on both sides, so the client copy also removes itself at LIFETIME.
        if (this.tickCount >= LIFETIME) {
            this.discard();
        }
    }

    private void spawnStrike(ServerLevel level, LivingEntity owner) {
        int strikeIndex = this.strikesSpawned;
        // Example: index 0 lands 2.5 blocks ahead and index 9 lands 25 blocks ahead.
        double distance = (strikeIndex + 1) * DISTANCE_PER_STRIKE;
        Vec3 desired = this.position().add(this.getForward().scale(distance));
        // Casts a ray from 8 blocks above to 14 blocks below the target point, so strikes follow
        // slopes within that band.
        BlockHitResult ground = level.clip(new ClipContext(desired.add(0.0, 8.0, 0.0), desired.add(0.0, -14.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (ground.getType() == HitResult.Type.MISS) {
            // No ground ahead: stop spawning further strikes.
            this.strikesSpawned = MAX_STRIKES;
            return;
        }

        // A small lift keeps the strike just above the hit surface.
        Vec3 spawnPos = ground.getLocation().add(0.0, 0.025, 0.0);
        // Each strike receives its index, which lets the last one, index 9, play the larger final
        // explosion.
        AbyssalStrikeEntity strike = new AbyssalStrikeEntity(level, owner, this.getDamage(), this.getElementMode(), strikeIndex);
        strike.setYRot(this.getYRot());
        strike.setPos(spawnPos);
        level.addFreshEntity(strike);

        this.strikesSpawned++;
        level.sendParticles(this.getFlameParticle(), spawnPos.x, spawnPos.y + 0.08, spawnPos.z,
                4, 0.32, 0.03, 0.32, 0.025);
        level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, SoundEvents.LAVA_POP, SoundSource.PLAYERS,
                0.35F, 0.72F + strikeIndex * 0.025F);
    }

    private ParticleOptions getFlameParticle() {
        return switch (this.getElementMode()) {
            case 1 -> ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            case 2 -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FIRE_FLAME_ANIM.get();
        };
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The culling box spans the full 25-block strike line plus margin, so the carrier keeps
        // rendering while its far end is on screen.
        Vec3 end = this.position().add(this.getForward().scale(MAX_STRIKES * DISTANCE_PER_STRIKE));
        return new AABB(this.position(), end).inflate(2.5, 3.0, 2.5);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }
}
