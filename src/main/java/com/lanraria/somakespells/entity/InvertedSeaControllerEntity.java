/*
 * Runs a timed area effect as a physics-free projectile entity. The server counts tickCount
 * through fixed phases: a rising cue, an ocean that lifts and slows targets, a fold that pulls
 * them toward a point above the centre, and one implosion that damages and flings them outward
 * before the entity is removed. Clients never run that logic. They derive a visual age from the
 * synced start time and the level's game time, and use it to drive particles and the progress
 * curves that renderers can read. Radius, seed, duration and start time are synced to clients and
 * saved, while damage and the implosion flag live only on the server.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.List;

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
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Once the owner is gone, getOwner no longer yields a LivingEntity, so owner is null and every
 * valid living entity in range becomes a target.
 */
public class InvertedSeaControllerEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Synced through entity data so client particles, culling and progress curves use the same
     * values as the server.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(InvertedSeaControllerEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_SEED =
            SynchedEntityData.defineId(InvertedSeaControllerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(InvertedSeaControllerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Long> DATA_START_TIME =
            SynchedEntityData.defineId(InvertedSeaControllerEntity.class, EntityDataSerializers.LONG);

    /**
     * Phase boundaries, counted in ticks from spawn; tick() and the visual-age curves both depend
     * on their order: 30 < 100 < 136 < 140 < 166.
     */
    public static final int GATHER_END_TICK = 30;
    public static final int OCEAN_END_TICK = 100;
    public static final int FOLD_END_TICK = 136;
    public static final int IMPLOSION_TICK = 140;
    public static final int ACTIVE_DURATION = 166;
    public static final float OCEAN_HEIGHT = 11.5F;
    public static final float FOLD_CENTER_HEIGHT = 5.52F;
    /**
     * Vertical offset from the entity's Y that separates lifting from slow drifting in
     * applyPressure.
     */
    private static final double MAX_CONTROL_HEIGHT = 3.25D;

    /**
     * Server-only, never synced; set once by the spawning constructor or from saved data, then
     * read only by implode.
     */
    private float damage;
    /**
     * Set the first time implode runs so it fires once, and saved so a reloaded entity keeps the
     * flag.
     */
    private boolean imploded;

    public InvertedSeaControllerEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        // Without physics or gravity the entity stays at its spawn point, so every offset in this
        // class is relative to that fixed position.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    public InvertedSeaControllerEntity(Level level, LivingEntity owner, Vec3 center, float radius, float damage) {
        this(ModEntityTypes.INVERTED_SEA_CONTROLLER.get(), level);
        this.setOwner(owner);
        this.setPos(center);
        this.setRadius(radius);
        this.setDuration(ACTIVE_DURATION);
        // The seed and start time are taken at spawn; clients age the visuals from this start time
        // rather than from their own tickCount.
        this.setSeed(random.nextInt());
        this.setStartTime(level.getGameTime());
        // A negative damage value is stored as zero.
        this.damage = Math.max(0.0F, damage);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults only; the spawning constructor overwrites all four through the setters.
        builder.define(DATA_RADIUS, 11.0F);
        builder.define(DATA_SEED, 0);
        builder.define(DATA_DURATION, ACTIVE_DURATION);
        builder.define(DATA_START_TIME, 0L);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        // The radius is always kept between 7 and 16 blocks; for example, 20 is stored as 16 and 3
        // as 7.
        this.entityData.set(DATA_RADIUS, Mth.clamp(radius, 7.0F, 16.0F));
    }

    public int getSeed() {
        return this.entityData.get(DATA_SEED);
    }

    public void setSeed(int seed) {
        this.entityData.set(DATA_SEED, seed);
    }

    public int getDuration() {
        return this.entityData.get(DATA_DURATION);
    }

    public long getStartTime() {
        return this.entityData.get(DATA_START_TIME);
    }

    public void setStartTime(long startTime) {
        this.entityData.set(DATA_START_TIME, startTime);
    }

    public float getVisualAge(float partialTick) {
        // Clamped at zero, so a client whose game time is still behind the start time sees age 0
        // and not a negative value.
        long elapsed = Math.max(0L, this.level().getGameTime() - this.getStartTime());
        // Capped at duration so the curves hold their end values; for example, start 1000, game
        // time 1045 and partialTick 0.5 give 45.5.
        return Math.min(this.getDuration(), elapsed + partialTick);
    }

    public void setDuration(int duration) {
        // Duration never drops below OCEAN_END_TICK + 52 = 152 ticks; for example,
        // setDuration(100) stores 152.
        this.entityData.set(DATA_DURATION, Math.max(OCEAN_END_TICK + 52, duration));
    }

    public float getGatherProgress(float partialTick) {
        // Eases from 0 to 1 over the first 30 ticks; at age 15 the ratio is 0.5, which smoothstep
        // maps to 0.5.
        return smoothstep(Mth.clamp(this.getVisualAge(partialTick) / (float) GATHER_END_TICK, 0.0F, 1.0F));
    }

    public float getOceanProgress(float partialTick) {
        float visualAge = this.getVisualAge(partialTick);

        // Fade-in runs from age 14 to 38; at age 26 the ratio is 12/24 = 0.5, giving 0.5.
        float appear = smoothstep(Mth.clamp((visualAge - 14.0F) / 24.0F, 0.0F, 1.0F));
        // Fade-out runs from age 140 to 152, so the product falls to 0 twelve ticks after the
        // implosion.
        float implosionFade = 1.0F - smoothstep(Mth.clamp((visualAge - IMPLOSION_TICK) / 12.0F, 0.0F, 1.0F));

        return appear * implosionFade;
    }

    public float getFoldProgress(float partialTick) {
        // The float age divided by the int span 36 gives float division; at age 118 the ratio is
        // 0.5.
        return smoothstep(Mth.clamp((this.getVisualAge(partialTick) - OCEAN_END_TICK) / (FOLD_END_TICK - OCEAN_END_TICK), 0.0F, 1.0F));
    }

    public float getImplosionProgress(float partialTick) {
        // Covers only the four ticks from 136 to 140; at age 138 the result is 0.5.
        return smoothstep(Mth.clamp((this.getVisualAge(partialTick) - FOLD_END_TICK) / (float) (IMPLOSION_TICK - FOLD_END_TICK), 0.0F, 1.0F));
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The box widens horizontally by 20% and vertically covers both the ocean surface and the
        // folded sphere, so the effect is not culled while any part of it is on screen.
        double horizontal = this.getRadius() * 1.2D;
        double foldRadius = this.getRadius() * 0.52D;
        // With radius 11 the fold radius is 5.72, so minY = min(y-1, y-0.7) = y-1; with radius 16
        // it is 8.32, so minY becomes y-3.3 and maxY = max(y+13.5, y+14.34) = y+14.34.
        double minY = Math.min(this.getY() - 1.0D, this.getY() + FOLD_CENTER_HEIGHT - foldRadius - 0.5D);
        double maxY = Math.max(this.getY() + OCEAN_HEIGHT + 2.0D, this.getY() + FOLD_CENTER_HEIGHT + foldRadius + 0.5D);

        return new AABB(
                this.getX() - horizontal,
                minY,
                this.getZ() - horizontal,
                this.getX() + horizontal,
                maxY,
                this.getZ() + horizontal
        );
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The argument is already a squared distance, so this renders the entity up to 192 blocks
        // away.
        return distance < 192.0D * 192.0D;
    }

    private static float smoothstep(float value) {
        // Computes 3v² - 2v³, which maps 0→0, 0.5→0.5 and 1→1 with flat ends; callers clamp the
        // input to 0..1 first.
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public void tick() {
        super.tick();

        // The client only spawns particles and returns, so no gameplay effect runs twice.
        if (this.level().isClientSide) {
            this.spawnClientWater();
            return;
        }

        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        LivingEntity owner = this.getOwner() instanceof LivingEntity living ? living : null;

        // Server events are keyed to the exact tickCount, so each one-shot cue fires once on its
        // tick.
        if (this.tickCount == 1) {
            this.beginRising(serverLevel);
        }
        if (this.tickCount == GATHER_END_TICK) {
            this.openOcean(serverLevel);
        }
        // Pressure runs every tick from 30 to 99; applyPressure renews its status effects only on
        // every fourth tick.
        if (this.tickCount >= GATHER_END_TICK && this.tickCount < OCEAN_END_TICK) {
            this.applyPressure(owner);
        }
        if (this.tickCount == OCEAN_END_TICK) {
            this.beginFold(serverLevel);
        }
        // The fold pull runs only on even ticks from 100 to 138, at strength 0.045.
        if (this.tickCount >= OCEAN_END_TICK && this.tickCount < IMPLOSION_TICK && (this.tickCount & 1) == 0) {
            this.pullTargets(owner, 0.045D);
        }
        // Checked with >= and guarded by the flag, so the implosion happens once even if tick 140
        // itself is skipped.
        if (!this.imploded && this.tickCount >= IMPLOSION_TICK) {
            this.imploded = true;
            this.implode(serverLevel, owner);
        }
        // The entity is discarded once tickCount reaches the synced duration, 166 by default.
        if (this.tickCount >= this.getDuration()) {
            this.discard();
        }
    }

    private void spawnClientWater() {
        // With partialTick 0 the floor gives a whole tick, so each client tick picks exactly one
        // phase branch.
        int visualTick = Mth.floor(this.getVisualAge(0.0F));
        if (visualTick < GATHER_END_TICK) {
            // The rising phase spawns three droplets a tick for the first 12 ticks and two after
            // that.
            int counterDroplets = visualTick < 12 ? 3 : 2;
            for (int i = 0; i < counterDroplets; i++) {
                double angle = this.random.nextDouble() * Mth.TWO_PI;
                // The square root of a uniform random spreads points evenly over the disc's area
                // instead of bunching them at the centre.
                double radialDistance = Math.sqrt(this.random.nextDouble()) * this.getRadius();
                double x = this.getX() + Math.cos(angle) * radialDistance;
                double z = this.getZ() + Math.sin(angle) * radialDistance;
                double upwardSpeed = 0.27D + this.random.nextDouble() * 0.09D;

                this.level().addParticle(
                        ModParticles.INVERTED_WATER_DROPLET.get(),
                        x,
                        this.getY() + 0.05D,
                        z,
                        (this.random.nextDouble() - 0.5D) * 0.018D,
                        upwardSpeed,
                        (this.random.nextDouble() - 0.5D) * 0.018D
                );

                // A splash is added at the first droplet's spot on even ticks only.
                if (i == 0 && (visualTick & 1) == 0) {
                    this.level().addParticle(ParticleTypes.SPLASH, x, this.getY() + 0.08D, z, 0.0D, 0.06D + this.random.nextDouble() * 0.05D, 0.0D);
                }
            }
        } else if (visualTick < OCEAN_END_TICK && (visualTick & 1) == 0) {
            // During the ocean phase, a bubble pops just under the surface at 11.5 blocks on every
            // even tick, drifting down.
            double angle = this.random.nextDouble() * Mth.TWO_PI;
            double radialDistance = Math.sqrt(this.random.nextDouble()) * this.getRadius() * 0.9D;
            double x = this.getX() + Math.cos(angle) * radialDistance;
            double z = this.getZ() + Math.sin(angle) * radialDistance;
            this.level().addParticle(ParticleTypes.BUBBLE_POP, x, this.getY() + OCEAN_HEIGHT - 0.08D, z, 0.0D, -0.035D, 0.0D);

            // Every sixth tick is also even, so a rim splash at 94% to 101% of the radius appears
            // every six ticks, moving outward and down.
            if (visualTick % 6 == 0) {
                double rimAngle = this.random.nextDouble() * Mth.TWO_PI;
                double rimDistance = this.getRadius() * (0.94D + this.random.nextDouble() * 0.07D);
                this.level().addParticle(
                        ParticleTypes.SPLASH,
                        this.getX() + Math.cos(rimAngle) * rimDistance,
                        this.getY() + OCEAN_HEIGHT,
                        this.getZ() + Math.sin(rimAngle) * rimDistance,
                        Math.cos(rimAngle) * 0.035D,
                        -0.025D,
                        Math.sin(rimAngle) * 0.035D
                );
            }
        } else if (visualTick >= OCEAN_END_TICK && visualTick < FOLD_END_TICK && (visualTick & 1) == 0) {
            // The fraction of the fold phase gone by; at tick 118 it is 0.5.
            double progress = (visualTick - OCEAN_END_TICK) / (double) (FOLD_END_TICK - OCEAN_END_TICK);
            // The ring shrinks from 0.52R to 0.39R as the fold goes on; with R = 11 that is 5.72
            // down to 4.29 blocks, and the particle velocity points inward.
            double compressedRadius = this.getRadius() * 0.52D * (1.0D - progress * 0.25D);
            double angle = this.random.nextDouble() * Mth.TWO_PI;
            double verticalBase = this.getY() + FOLD_CENTER_HEIGHT;

            this.level().addParticle(
                    ParticleTypes.BUBBLE_POP,
                    this.getX() + Math.cos(angle) * compressedRadius,
                    verticalBase + (this.random.nextDouble() - 0.5D) * this.getRadius() * 0.45D,
                    this.getZ() + Math.sin(angle) * compressedRadius,
                    -Math.cos(angle) * 0.045D,
                    (this.random.nextDouble() - 0.5D) * 0.035D,
                    -Math.sin(angle) * 0.045D
            );
        } else if (visualTick >= FOLD_END_TICK && visualTick <= IMPLOSION_TICK + 3) {
            // The burst spans ticks 136 to 143, with 32 particles on tick 140 itself and 6 on the
            // others.
            int count = visualTick == IMPLOSION_TICK ? 32 : 6;
            double verticalBase = this.getY() + FOLD_CENTER_HEIGHT;

            for (int i = 0; i < count; i++) {
                // Subtracting 0.35 from the Y part biases the spray upward, to between -0.35 and
                // 0.65.
                Vec3 direction = new Vec3(
                        this.random.nextDouble() - 0.5D,
                        this.random.nextDouble() - 0.35D,
                        this.random.nextDouble() - 0.5D
                );
                // A near-zero vector would not normalize cleanly, so it is replaced by straight
                // up.
                if (direction.lengthSqr() < 0.0001D) {
                    direction = new Vec3(0.0D, 1.0D, 0.0D);
                }
                direction = direction.normalize().scale(0.15D + this.random.nextDouble() * 0.30D);

                this.level().addParticle(
                        (i & 1) == 0 ? ParticleTypes.SPLASH : ParticleTypes.BUBBLE_POP,
                        this.getX(),
                        verticalBase,
                        this.getZ(),
                        direction.x,
                        direction.y,
                        direction.z
                );
            }
        }
    }

    /**
     * On tick 1, one blastwave at 65% of the radius is sent at ground level; a count of 1 with
     * zero spread places it exactly at the centre.
     */
    private void beginRising(ServerLevel level) {
        level.playSound(null, this.blockPosition(), SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, SoundSource.PLAYERS, 1.7F, 0.55F);
        level.sendParticles(new BlastwaveParticleOptions(0.08F, 0.55F, 0.85F, this.getRadius() * 0.65F), this.getX(), this.getY() + 0.08D, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * On tick 30 the full-radius blastwave is sent at the ocean surface height.
     */
    private void openOcean(ServerLevel level) {
        level.playSound(null, this.blockPosition(), SoundEvents.ELDER_GUARDIAN_CURSE, SoundSource.PLAYERS, 1.25F, 0.55F);
        level.playSound(null, this.blockPosition(), SoundEvents.CONDUIT_ACTIVATE, SoundSource.PLAYERS, 1.8F, 0.72F);
        level.sendParticles(new BlastwaveParticleOptions(0.15F, 0.85F, 1.0F, this.getRadius()), this.getX(), this.getY() + OCEAN_HEIGHT, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
    }

    /**
     * The fold start has sound only; its particles come from the client branch.
     */
    private void beginFold(ServerLevel level) {
        level.playSound(null, this.blockPosition(), SoundEvents.CONDUIT_ATTACK_TARGET, SoundSource.PLAYERS, 2.2F, 0.45F);
        level.playSound(null, this.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.4F, 0.6F);
    }

    /**
     * Lifts targets toward the control height and keeps them there: players through status effects
     * and velocity capping, other mobs through direct velocity.
     */
    private void applyPressure(LivingEntity owner) {
        for (LivingEntity target : this.targets(owner)) {
            // Effects renew on every fourth tick, and their 10 to 40 tick durations cover the gaps
            // between renewals.
            if ((this.tickCount & 3) == 0) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, false, false, false));
                target.addEffect(new MobEffectInstance(ModMobEffects.WET, 40, 0, false, false, true));
                target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 10, 0, false, false, false));
            }

            // Players get effects and a capped rise, while other living entities have their
            // velocity set directly.
            if (target instanceof Player player) {
                double heightAboveSeaFloor = player.getY() - this.getY();

                // A 6-tick levitation, renewed every tick, keeps the player rising only while
                // under the control height.
                if (heightAboveSeaFloor < MAX_CONTROL_HEIGHT) {
                    player.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 6, 0, false, false, false));
                } else {
                    // Above the control height players stop rising and drift down slowly.
                    player.removeEffect(MobEffects.LEVITATION);
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 12, 0, false, false, false));
                    // Upward speed above 0.03 is cut to 0.01, so momentum cannot carry the player
                    // past the control height.
                    if (player.getDeltaMovement().y > 0.03D) {
                        player.setDeltaMovement(player.getDeltaMovement().x, 0.01D, player.getDeltaMovement().z);
                        player.hasImpulse = true;
                        player.hurtMarked = true;
                    }
                }

                // Fall distance is cleared every tick so the drop after the ocean phase does no
                // fall damage.
                player.resetFallDistance();
            } else {
                Vec3 movement = target.getDeltaMovement();
                double heightAboveSeaFloor = target.getY() - this.getY();
                double verticalSpeed;

                // Rise speed eases from 0.075 at the floor to 0.025 at the control height. For
                // example, at 1.625 blocks with a Y velocity of -0.08 the target speed is 0.05,
                // max(-0.025, 0.05) = 0.05, and that lies within 0.02..0.09.
                if (heightAboveSeaFloor < MAX_CONTROL_HEIGHT) {
                    double heightProgress = Mth.clamp(heightAboveSeaFloor / MAX_CONTROL_HEIGHT, 0.0D, 1.0D);
                    double desiredRise = Mth.lerp(heightProgress, 0.075D, 0.025D);
                    verticalSpeed = Mth.clamp(Math.max(movement.y + 0.055D, desiredRise), 0.02D, 0.09D);
                } else {
                    // Above the control height the velocity is damped into a slow drift; a Y
                    // velocity of 0 gives -0.012, always clamped to -0.04..0.02.
                    verticalSpeed = Mth.clamp(movement.y * 0.55D - 0.012D, -0.04D, 0.02D);
                }

                // Horizontal motion loses 20% each tick, and hurtMarked makes the server send the
                // new velocity to clients.
                target.setDeltaMovement(movement.x * 0.8D, verticalSpeed, movement.z * 0.8D);
                target.hurtMarked = true;
                target.fallDistance = 0.0F;
            }
        }
    }

    /**
     * Draws targets toward the fold centre, 5.52 blocks above the entity.
     */
    private void pullTargets(LivingEntity owner, double strength) {
        Vec3 center = this.position().add(0.0D, FOLD_CENTER_HEIGHT, 0.0D);

        for (LivingEntity target : this.targets(owner)) {
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 20, 1, false, false, false));
            target.addEffect(new MobEffectInstance(ModMobEffects.WET, 40, 0, false, false, true));

            Vec3 pull = center.subtract(target.position());
            // Targets within 0.2 blocks of the centre (squared 0.04) are left alone, so nothing
            // jitters around the point.
            if (pull.lengthSqr() > 0.04D) {
                if (target instanceof Player player) {
                    player.removeEffect(MobEffects.LEVITATION);
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 12, 0, false, false, false));
                    Vec3 dir = pull.normalize();
                    // Players get a push with at least 0.035 upward, even when the centre is below
                    // them, and skip the mob velocity code through continue.
                    player.push(dir.x * 0.065D, Math.max(dir.y * 0.075D, 0.035D), dir.z * 0.065D);
                    player.hurtMarked = true;
                    player.resetFallDistance();
                    continue;
                }

                // Mobs keep 72% of their velocity plus a fixed-length step toward the centre.
                Vec3 movement = target.getDeltaMovement().scale(0.72D).add(pull.normalize().scale(strength));
                target.setDeltaMovement(movement);
                target.hurtMarked = true;
                target.fallDistance = 0.0F;
            }
        }
    }

    /**
     * Plays the one-shot burst of screen shake, sound and particles at the fold centre, then
     * damages every target and throws it outward.
     */
    private void implode(ServerLevel level, LivingEntity owner) {
        double centerY = this.getY() + FOLD_CENTER_HEIGHT;
        Vec3 visualCenter = new Vec3(this.getX(), centerY, this.getZ());

        ScreenShake_Entity.ScreenShake(level, visualCenter, this.getRadius() * 1.7F, 0.22F, 0, 18);
        level.playSound(null, this.blockPosition(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 2.0F, 0.55F);
        level.playSound(null, this.blockPosition(), SoundEvents.CONDUIT_DEACTIVATE, SoundSource.PLAYERS, 1.8F, 0.7F);
        level.sendParticles(new BlastwaveParticleOptions(0.05F, 0.78F, 1.0F, this.getRadius() * 1.15F), this.getX(), centerY, this.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        level.sendParticles(ParticleTypes.SPLASH, this.getX(), centerY, this.getZ(), 42, 0.65D, 0.55D, 0.65D, 0.38D);
        level.sendParticles(ParticleTypes.BUBBLE_POP, this.getX(), centerY, this.getZ(), 24, 0.45D, 0.4D, 0.45D, 0.24D);

        // When the owner is gone the entity itself stands in as the attacker for the damage
        // source.
        Entity attacker = owner != null ? owner : this;
        for (LivingEntity target : this.targets(owner)) {
            target.removeEffect(MobEffects.LEVITATION);
            target.removeEffect(MobEffects.SLOW_FALLING);
            DamageSources.applyDamage(target, this.damage, ModSpells.INVERTED_SEA.get().getDamageSource(this, attacker));
            target.addEffect(new MobEffectInstance(ModMobEffects.WET, 600, 0, false, false, true));

            // Only the horizontal offset from the entity is used, so the throw direction is flat
            // and the vertical speed is set separately.
            Vec3 release = target.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D);
            // A target within 0.2 blocks of the centre axis gets a random direction, since there
            // is no outward direction to use.
            if (release.lengthSqr() < 0.04D) {
                double angle = this.random.nextDouble() * Mth.TWO_PI;
                release = new Vec3(Math.cos(angle), 0.0D, Math.sin(angle));
            } else {
                release = release.normalize();
            }

            // Closer targets are thrown harder. With R = 11 and a distance of 5.5, proximity is
            // 0.5, giving 0.96 horizontal and 0.4 vertical; at distance R or more it is 0.72 and
            // 0.32.
            double proximity = 1.0D - Mth.clamp(target.distanceTo(this) / this.getRadius(), 0.0D, 1.0D);
            double horizontalForce = 0.72D + proximity * 0.48D;
            target.setDeltaMovement(release.x * horizontalForce, 0.32D + proximity * 0.16D, release.z * horizontalForce);
            target.hurtMarked = true;
            target.hasImpulse = true;
            target.fallDistance = 0.0F;
        }
    }

    /**
     * Finds the living entities that the pressure, pull and implosion phases act on.
     */
    private List<LivingEntity> targets(LivingEntity owner) {
        // A box reaching the radius on each side horizontally and 11.5 blocks above and below, so
        // targets in the corners outside the circle also count.
        AABB area = new AABB(this.position(), this.position()).inflate(this.getRadius(), OCEAN_HEIGHT, this.getRadius());

        return this.level().getEntitiesOfClass(
                LivingEntity.class,
                area,
                target -> isValidTarget(owner, target)
        );
    }

    /**
     * Leaves out the dead, unattackable, spectators, the owner and creative players, plus anything
     * allied to a known owner.
     */
    private static boolean isValidTarget(LivingEntity owner, LivingEntity target) {
        if (!target.isAlive() || !target.isAttackable() || target.isSpectator() || target == owner) {
            return false;
        }
        if (target instanceof Player player && player.isCreative()) {
            return false;
        }
        // With no owner there is no ally check, so every other living entity qualifies.
        return owner == null || !target.isAlliedTo(owner);
    }

    /**
     * Scans down one block column for the first block with a collision shape and returns a point
     * just above it, keeping the fractional X and Z.
     */
    public static Vec3 groundPosition(Level level, Vec3 position) {
        int x = Mth.floor(position.x);
        int z = Mth.floor(position.z);
        int startY = Mth.floor(position.y - 1.0E-4D);
        // The scan starts at the given Y, nudged down so a hit on a block's bottom face starts below
        // that ceiling, and goes down at most 18 blocks, never below one above the build floor; for
        // Y 64.3 it covers 64 down to 46.
        int minY = Math.max(level.getMinBuildHeight() + 1, startY - 18);

        for (int y = startY; y >= minY; y--) {
            BlockPos blockPos = new BlockPos(x, y, z);
            if (!level.getBlockState(blockPos).getCollisionShape(level, blockPos).isEmpty()) {
                return new Vec3(position.x, y + 1.02D, position.z);
            }
        }
        // If no solid block is found, the input position is returned unchanged.
        return position;
    }

    /**
     * Anti-magic removes the entity at once, so any phases not yet run, including the implosion
     * and its damage, never happen.
     */
    @Override
    public void onAntiMagic(MagicData magicData) {
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Loading goes through the setters, so the radius clamp and the minimum duration apply
        // again; a missing key reads as 0, giving radius 7 and duration 152.
        this.setRadius(tag.getFloat("Radius"));
        this.setSeed(tag.getInt("Seed"));
        this.setDuration(tag.getInt("Duration"));
        this.setStartTime(tag.getLong("StartTime"));
        // Damage is read directly and bypasses the non-negative clamp in the constructor.
        this.damage = tag.getFloat("Damage");
        this.imploded = tag.getBoolean("Imploded");
    }

    /**
     * Writes the same keys that readAdditionalSaveData reads.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", this.getRadius());
        tag.putInt("Seed", this.getSeed());
        tag.putInt("Duration", this.getDuration());
        tag.putLong("StartTime", this.getStartTime());
        tag.putFloat("Damage", this.damage);
        tag.putBoolean("Imploded", this.imploded);
    }
}
