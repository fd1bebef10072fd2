/*
 * Drives a fire-vortex spell effect that sits at its owner's position when created, then runs on a
 * fixed tick schedule until its lifetime runs out and it discards itself. All behaviour runs only
 * on the server. For the first twelve ticks it draws a rotating ground ring as a warning. After
 * that it emits layered vortex particle bands and, every eighth tick, burns, damages and pulls in
 * living entities within its radius. Synched entity data holds the element flags, radius and
 * variant; every particle helper reads them, so changing one changes the look and reach of the
 * whole effect.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.particle.FireVortexParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Implements the anti-magic hook so a dispel removes the vortex at once. All timing is counted
 * from tickCount, so no separate age field needs saving.
 */
public class FirestormVortexEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * These values are synched so that client copies and the vortex particle options see the
     * server's values. The setters keep the soul and infernal flags from both being true.
     */
    private static final EntityDataAccessor<Boolean> DATA_IS_SOUL_FIRE =
            SynchedEntityData.defineId(FirestormVortexEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_IS_INFERNAL_FIRE =
            SynchedEntityData.defineId(FirestormVortexEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(FirestormVortexEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_VARIANT =
            SynchedEntityData.defineId(FirestormVortexEntity.class, EntityDataSerializers.INT);

    /**
     * tickCount 1 to 12 is warmup. The first damage pulse lands at tick 20 because (20 - 12) % 8
     * == 0, then pulses repeat at 28, 36 and so on.
     */
    private static final int WARMUP_TICKS = 12;
    /**
     * With 140 ticks, pulses fall on 20, 28, …, 140. That is 16 pulses, and the last one fires in
     * the same tick as discard.
     */
    private static final int DEFAULT_TOTAL_LIFETIME = 140;
    /**
     * A 32-tick floor still allows two pulses, at ticks 20 and 28; the next one, at 36, would come
     * too late.
     */
    private static final int MIN_TOTAL_LIFETIME = 32;
    /**
     * setVariant clamps input into the 0 to 3 range, so these four values are the only ones it can
     * store. The synched default is silhouette.
     */
    public static final int VARIANT_VOLUME = 0;
    public static final int VARIANT_SILHOUETTE = 1;
    public static final int VARIANT_AGGRESSIVE = 2;
    public static final int VARIANT_PREMIUM = 3;

    /**
     * Only lives on the server and is not synched. It stays 0 for an entity built by the type
     * factory until a save is loaded.
     */
    private float damagePerPulse;
    private int totalLifetime = DEFAULT_TOTAL_LIFETIME;

    /**
     * Used by the entity type factory and by the spawning constructor below. noPhysics stops
     * terrain collision from affecting the entity.
     */
    public FirestormVortexEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    /**
     * Spawning constructor. The owner is set first so that pulseDamage can skip the caster and its
     * allies.
     */
    public FirestormVortexEntity(Level level, LivingEntity owner, float damagePerPulse, float radius, int totalLifetime) {
        this(ModEntityTypes.FIRESTORM_VORTEX.get(), level);
        this.setOwner(owner);
        this.damagePerPulse = damagePerPulse;
        this.setRadius(radius);
        // Short lifetimes are raised, for example 20 becomes 32, so there is always at least two
        // pulses.
        this.totalLifetime = Math.max(MIN_TOTAL_LIFETIME, totalLifetime);
        // Placed at the owner's feet, so the vortex is centred on the caster.
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Neither element flag is set by default, which selects the classic flame particles.
        builder.define(DATA_IS_SOUL_FIRE, false);
        builder.define(DATA_IS_INFERNAL_FIRE, false);
        // 3.5 is the radius used when none is set or loaded. The worked numbers below use it.
        builder.define(DATA_RADIUS, 3.5f);
        builder.define(DATA_VARIANT, VARIANT_SILHOUETTE);
    }

    /**
     * Turning soul fire on clears infernal fire, but turning it off leaves infernal fire alone.
     * This keeps at most one element active.
     */
    public void setIsSoulFire(boolean isSoulFire) {
        this.entityData.set(DATA_IS_SOUL_FIRE, isSoulFire);
        if (isSoulFire) {
            this.entityData.set(DATA_IS_INFERNAL_FIRE, false);
        }
    }

    public boolean isSoulFire() {
        return this.entityData.get(DATA_IS_SOUL_FIRE);
    }

    public void setIsInfernalFire(boolean isInfernalFire) {
        this.entityData.set(DATA_IS_INFERNAL_FIRE, isInfernalFire);
        if (isInfernalFire) {
            this.entityData.set(DATA_IS_SOUL_FIRE, false);
        }
    }

    public boolean isInfernalFire() {
        return this.entityData.get(DATA_IS_INFERNAL_FIRE);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    /**
     * Out-of-range input is pinned, for example 7 becomes premium and -1 becomes volume.
     */
    public void setVariant(int variant) {
        this.entityData.set(DATA_VARIANT, Mth.clamp(variant, VARIANT_VOLUME, VARIANT_PREMIUM));
    }

    public int getVariant() {
        return this.entityData.get(DATA_VARIANT);
    }

    @Override
    public void tick() {
        // The superclass tick runs first and advances tickCount. Client copies then return early,
        // so sound, particles and damage are issued only by the server.
        super.tick();
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // The launch sound plays once, on the first counted tick.
        if (this.tickCount == 1) {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 1.15f, 0.7f);
        }

        // Warmup and active visuals are mutually exclusive. Damage is only checked once warmup has
        // ended.
        if (this.tickCount <= WARMUP_TICKS) {
            spawnTelegraphParticles(serverLevel);
        } else {
            spawnActiveParticles(serverLevel);
            if ((this.tickCount - WARMUP_TICKS) % 8 == 0) {
                pulseDamage();
            }
        }

        // This runs after the pulse check, so a pulse due on the final tick still lands before
        // removal.
        if (this.tickCount >= totalLifetime) {
            this.discard();
        }
    }

    private void spawnTelegraphParticles(ServerLevel serverLevel) {
        // Dispatches on the synched variant. Anything that doesn't match a known variant is drawn
        // as silhouette.
        switch (getVariant()) {
            case VARIANT_VOLUME -> spawnVolumeTelegraph(serverLevel);
            case VARIANT_AGGRESSIVE -> spawnAggressiveTelegraph(serverLevel);
            case VARIANT_PREMIUM -> spawnPremiumTelegraph(serverLevel);
            case VARIANT_SILHOUETTE -> spawnSilhouetteTelegraph(serverLevel);
            default -> spawnSilhouetteTelegraph(serverLevel);
        }
    }

    private void spawnSilhouetteTelegraph(ServerLevel serverLevel) {
        float radius = getRadius();
        // The point count grows with radius but never drops below 14. At radius 3.5 it is ceil(42)
        // = 42 points.
        int ringPoints = Math.max(14, Mth.ceil(radius * 12f));
        // Spins the ring by 0.11 radians per tick.
        double spin = this.tickCount * 0.11d;
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = (Math.PI * 2d * i / ringPoints) + spin;
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            // Ground-only telegraph to avoid body-ring readout.
            serverLevel.sendParticles(animParticle, x, this.getY() + 0.08, z, 1, 0.01, 0.02, 0.01, 0.0);
            // Sparks appear on every third point. Adding tickCount shifts which points are lit
            // each tick, so the sparks seem to travel around the ring.
            if ((i + this.tickCount) % 3 == 0) {
                serverLevel.sendParticles(sparkParticle, x, this.getY() + 0.10, z, 1, 0.015, 0.025, 0.015, 0.0);
            }
        }

        serverLevel.sendParticles(getSurgeParticle(), this.getX(), this.getY() + 0.12, this.getZ(), 3,
                radius * 0.18d, 0.03d, radius * 0.18d, 0.0d);
    }

    /**
     * The ring sits at 0.95 of the radius and holds ceil(3.5 * 13) = 46 points at the default
     * radius. The centre fills with surge and spark particles.
     */
    private void spawnVolumeTelegraph(ServerLevel serverLevel) {
        float radius = getRadius();
        int ringPoints = Math.max(16, Mth.ceil(radius * 13f));
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = (Math.PI * 2d * i / ringPoints) + this.tickCount * 0.09d;
            double x = this.getX() + Math.cos(angle) * radius * 0.95f;
            double z = this.getZ() + Math.sin(angle) * radius * 0.95f;
            serverLevel.sendParticles(animParticle, x, this.getY() + 0.08, z, 1, 0.015, 0.02, 0.015, 0.0);
        }

        serverLevel.sendParticles(getSurgeParticle(), this.getX(), this.getY() + 0.14, this.getZ(), 5,
                radius * 0.20d, 0.08d, radius * 0.20d, 0.0d);
        serverLevel.sendParticles(sparkParticle, this.getX(), this.getY() + 0.18, this.getZ(), 6,
                radius * 0.16d, 0.05d, radius * 0.16d, 0.0d);
    }

    /**
     * Rotates twice as fast as silhouette (0.18 rad per tick). It holds 49 points at radius 3.5,
     * with surge particles on alternating points that swap each tick.
     */
    private void spawnAggressiveTelegraph(ServerLevel serverLevel) {
        float radius = getRadius();
        int ringPoints = Math.max(18, Mth.ceil(radius * 14f));
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions surgeParticle = getSurgeParticle();

        for (int i = 0; i < ringPoints; i++) {
            double angle = (Math.PI * 2d * i / ringPoints) + this.tickCount * 0.18d;
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            serverLevel.sendParticles(sparkParticle, x, this.getY() + 0.10, z, 1, 0.02, 0.03, 0.02, 0.0);
            if ((i + this.tickCount) % 2 == 0) {
                serverLevel.sendParticles(surgeParticle, x, this.getY() + 0.08, z, 1, 0.02, 0.04, 0.02, 0.0);
            }
        }

        serverLevel.sendParticles(surgeParticle, this.getX(), this.getY() + 0.18, this.getZ(), 7,
                radius * 0.24d, 0.10d, radius * 0.24d, 0.01d);
    }

    /**
     * Two rings turn in opposite directions. The outer ring of flames sits at 1.05 of the radius
     * with 56 points at radius 3.5. The inner ring of sparks sits at 0.58 of the radius with
     * ceil(38.5) = 39 points and subtracts its spin.
     */
    private void spawnPremiumTelegraph(ServerLevel serverLevel) {
        float radius = getRadius();
        int outerPoints = Math.max(20, Mth.ceil(radius * 16f));
        int innerPoints = Math.max(14, Mth.ceil(radius * 11f));
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();

        for (int i = 0; i < outerPoints; i++) {
            double angle = (Math.PI * 2d * i / outerPoints) + this.tickCount * 0.10d;
            double x = this.getX() + Math.cos(angle) * radius * 1.05f;
            double z = this.getZ() + Math.sin(angle) * radius * 1.05f;
            serverLevel.sendParticles(animParticle, x, this.getY() + 0.08, z, 1, 0.01, 0.02, 0.01, 0.0);
        }

        for (int i = 0; i < innerPoints; i++) {
            double angle = (Math.PI * 2d * i / innerPoints) - this.tickCount * 0.08d;
            double x = this.getX() + Math.cos(angle) * radius * 0.58f;
            double z = this.getZ() + Math.sin(angle) * radius * 0.58f;
            serverLevel.sendParticles(sparkParticle, x, this.getY() + 0.14, z, 1, 0.01, 0.02, 0.01, 0.0);
        }

        serverLevel.sendParticles(getSurgeParticle(), this.getX(), this.getY() + 0.16, this.getZ(), 6,
                radius * 0.16d, 0.06d, radius * 0.16d, 0.0d);
    }

    private void spawnActiveParticles(ServerLevel serverLevel) {
        switch (getVariant()) {
            case VARIANT_VOLUME -> spawnVolumeActive(serverLevel);
            case VARIANT_AGGRESSIVE -> spawnAggressiveActive(serverLevel);
            case VARIANT_PREMIUM -> spawnPremiumActive(serverLevel);
            case VARIANT_SILHOUETTE -> spawnSilhouetteActive(serverLevel);
            default -> spawnSilhouetteActive(serverLevel);
        }
    }

    private void spawnSilhouetteActive(ServerLevel serverLevel) {
        float radius = getRadius();
        // activeAge is 1 on the first active tick, tick 13. The max guards against a negative age.
        int activeAge = Math.max(0, this.tickCount - WARMUP_TICKS);
        // Bottom-up ignition: every band starts and grows over time.
        float baseProgress = Mth.clamp((activeAge + 1f) / 4f, 0.0f, 1f);
        // Each band starts later and takes five ticks to reach full size. The base band is at 0.5
        // when activeAge is 1 and full by age 3. The lower band is 0 at age 2, so it is skipped,
        // then reaches 0.2 at age 3. The top bands are full from age 21.
        float lowerProgress = Mth.clamp((activeAge - 2f) / 5f, 0.0f, 1f);
        float neckStartProgress = Mth.clamp((activeAge - 7f) / 5f, 0.0f, 1f);
        float neckMidProgress = Mth.clamp((activeAge - 10f) / 5f, 0.0f, 1f);
        float upperProgress = Mth.clamp((activeAge - 13f) / 5f, 0.0f, 1f);
        float topProgress = Mth.clamp((activeAge - 16f) / 5f, 0.0f, 1f);

        ParticleOptions lavaParticle = getLavaParticle();

        // Height = bottom/middle/neck/top-like silhouette.
        emitProgressiveVortexBand(serverLevel, radius * 1.22f, 0.10f, 12.0f, 0.058f, 0.88f, 4, 0.55f, 1.12f, baseProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.90f, 0.62f, -10.0f, 0.054f, 0.78f, 4, 0.42f, 1.10f, lowerProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.58f, 1.55f, 15.0f, 0.070f, 0.70f, 5, 0.28f, 1.08f, neckStartProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.48f, 2.85f, -13.0f, 0.078f, 0.64f, 5, 0.24f, 1.08f, neckMidProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.54f, 3.90f, 14.0f, 0.084f, 0.60f, 4, 0.26f, 1.04f, upperProgress);
        emitProgressiveVortexBand(serverLevel, radius * 0.84f, 5.10f, -11.0f, 0.080f, 0.55f, 5, 0.34f, 1.00f, topProgress);
        // The highest band uses 0.9 of the top progress, so it never passes that fraction of its
        // full size.
        emitProgressiveVortexBand(serverLevel, radius * 1.06f, 6.10f, 10.0f, 0.074f, 0.50f, 4, 0.40f, 0.96f, topProgress * 0.90f);

        // Low central surge rises with the flame body.
        float coreProgress = Mth.clamp((activeAge + 1f) / 8f, 0.0f, 1f);
        // The central surge climbs and widens with coreProgress = (age + 1) / 8. At age 1, p =
        // 0.25, which gives a height offset of 0.6 + 0.2875 and a count of ceil(0.75) = 1. It
        // reaches three particles at p = 1.
        serverLevel.sendParticles(getSurgeParticle(), this.getX(), this.getY() + 0.60d + coreProgress * 1.15f, this.getZ(),
                Math.max(1, Mth.ceil(3f * coreProgress)), radius * (0.03d + coreProgress * 0.06d),
                0.24d + coreProgress * 0.30d, radius * (0.03d + coreProgress * 0.06d), 0.0d);
        serverLevel.sendParticles(lavaParticle, this.getX(), this.getY() + 0.28d, this.getZ(), 1,
                radius * 0.12d, 0.05d, radius * 0.12d, 0.0d);
    }

    /**
     * Unlike silhouette, every band here uses emitVortexBand directly, so the full shape shows
     * from the first active tick.
     */
    private void spawnVolumeActive(ServerLevel serverLevel) {
        float radius = getRadius();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        // Wide, slow recipe that fills the area.
        emitVortexBand(serverLevel, radius * 1.00f, 0.18f, 12.0f, 0.070f, 1.06f, 5, 0.75f, 1.05f);
        emitVortexBand(serverLevel, radius * 0.84f, 0.78f, -10.0f, 0.066f, 0.94f, 5, 0.70f, 1.00f);
        emitVortexBand(serverLevel, radius * 0.68f, 1.45f, 16.0f, 0.080f, 0.86f, 6, 0.62f, 1.00f);
        emitVortexBand(serverLevel, radius * 0.48f, 2.08f, -13.5f, 0.090f, 0.76f, 4, 0.58f, 0.95f);

        serverLevel.sendParticles(animParticle, this.getX(), this.getY() + 1.15d, this.getZ(),
                10, radius * 0.22d, 0.90d, radius * 0.22d, 0.0d);
        serverLevel.sendParticles(sparkParticle, this.getX(), this.getY() + 1.25d, this.getZ(),
                7, radius * 0.18d, 0.75d, radius * 0.18d, 0.0d);
        serverLevel.sendParticles(surgeParticle, this.getX(), this.getY() + 1.55d, this.getZ(),
                4, radius * 0.12d, 0.55d, radius * 0.12d, 0.0d);
        serverLevel.sendParticles(lavaParticle, this.getX(), this.getY() + 0.35d, this.getZ(),
                2, radius * 0.20d, 0.08d, radius * 0.20d, 0.0d);
    }

    /**
     * Same layout as volume, but the bands spin about twice as fast with higher jitter and shorter
     * particle life. The centre bursts are given nonzero speed.
     */
    private void spawnAggressiveActive(ServerLevel serverLevel) {
        float radius = getRadius();
        ParticleOptions sparkParticle = getSparkParticle();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        emitVortexBand(serverLevel, radius * 1.04f, 0.20f, 24.0f, 0.078f, 1.00f, 5, 1.15f, 0.90f);
        emitVortexBand(serverLevel, radius * 0.86f, 0.82f, -19.0f, 0.072f, 0.92f, 5, 1.10f, 0.90f);
        emitVortexBand(serverLevel, radius * 0.66f, 1.45f, 30.0f, 0.095f, 0.84f, 6, 1.20f, 0.88f);
        emitVortexBand(serverLevel, radius * 0.46f, 2.10f, -26.0f, 0.108f, 0.72f, 4, 1.25f, 0.85f);

        serverLevel.sendParticles(sparkParticle, this.getX(), this.getY() + 1.20d, this.getZ(),
                12, radius * 0.36d, 1.05d, radius * 0.36d, 0.05d);
        serverLevel.sendParticles(animParticle, this.getX(), this.getY() + 1.00d, this.getZ(),
                10, radius * 0.24d, 0.85d, radius * 0.24d, 0.02d);
        serverLevel.sendParticles(surgeParticle, this.getX(), this.getY() + 1.45d, this.getZ(),
                6, radius * 0.18d, 0.65d, radius * 0.18d, 0.03d);
        serverLevel.sendParticles(lavaParticle, this.getX(), this.getY() + 0.45d, this.getZ(),
                6, radius * 0.40d, 0.14d, radius * 0.40d, 0.04d);
    }

    /**
     * Six tightly stacked bands with low jitter and long particle life. The centre output is
     * lighter than in the other variants.
     */
    private void spawnPremiumActive(ServerLevel serverLevel) {
        float radius = getRadius();
        ParticleOptions surgeParticle = getSurgeParticle();
        ParticleOptions animParticle = getAnimatedFlameParticle();
        ParticleOptions lavaParticle = getLavaParticle();

        // Softer, denser layered sheet.
        emitVortexBand(serverLevel, radius * 1.12f, 0.12f, 11.0f, 0.062f, 1.18f, 7, 0.28f, 1.35f);
        emitVortexBand(serverLevel, radius * 0.99f, 0.46f, -11.0f, 0.064f, 1.08f, 7, 0.26f, 1.35f);
        emitVortexBand(serverLevel, radius * 0.87f, 0.90f, 13.0f, 0.068f, 0.96f, 7, 0.24f, 1.32f);
        emitVortexBand(serverLevel, radius * 0.76f, 1.38f, -13.0f, 0.072f, 0.88f, 7, 0.24f, 1.30f);
        emitVortexBand(serverLevel, radius * 0.65f, 1.92f, 15.0f, 0.078f, 0.80f, 7, 0.22f, 1.26f);
        emitVortexBand(serverLevel, radius * 0.54f, 2.50f, -15.0f, 0.083f, 0.72f, 6, 0.22f, 1.22f);

        serverLevel.sendParticles(surgeParticle, this.getX(), this.getY() + 1.25d, this.getZ(),
                4, radius * 0.10d, 0.55d, radius * 0.10d, 0.0d);
        serverLevel.sendParticles(animParticle, this.getX(), this.getY() + 1.55d, this.getZ(),
                5, radius * 0.08d, 0.45d, radius * 0.08d, 0.0d);
        serverLevel.sendParticles(lavaParticle, this.getX(), this.getY() + 0.35d, this.getZ(),
                1, radius * 0.12d, 0.06d, radius * 0.12d, 0.0d);
    }

    /**
     * Each band is one sendParticles call. The particle options carry the band's geometry, this
     * entity's id and the elemental mode, so each particle's shape comes from those values, not
     * from the send position.
     */
    private void emitVortexBand(ServerLevel serverLevel,
                                float radius,
                                float height,
                                float angularVelocity,
                                float ascent,
                                float scale,
                                int count,
                                float jitter,
                                float lifeScale) {
        // The offsets and speed are all zero, so every particle in the batch starts exactly at the
        // entity's position.
        serverLevel.sendParticles(
                new FireVortexParticleOptions(radius, height, this.getId(), angularVelocity, ascent, scale, jitter, lifeScale, getElementalVisualMode()),
                this.getX(), this.getY(), this.getZ(),
                count, 0.0d, 0.0d, 0.0d, 0.0d
        );
    }

    private void emitProgressiveVortexBand(ServerLevel serverLevel,
                                           float radius,
                                           float height,
                                           float angularVelocity,
                                           float ascent,
                                           float scale,
                                           int count,
                                           float jitter,
                                           float lifeScale,
                                           float progress) {
        // Progress is clamped again so callers can pass unclamped products. A value of 0.03 or
        // less sends nothing, which keeps bands that have not yet ignited invisible.
        progress = Mth.clamp(progress, 0.0f, 1.0f);
        if (progress <= 0.03f) {
            return;
        }
        // Count, radius, height, ascent and scale all grow linearly from a floor. At radius 3.5,
        // the base band gives 4.27; with progress 0.5, that becomes 2 particles at radius 4.27 ×
        // 0.675 ≈ 2.88, and a height of 0.10 × 0.61 = 0.061. Spin, jitter and life are left
        // unscaled.
        int scaledCount = Math.max(1, Mth.ceil(count * progress));
        float scaledRadius = radius * (0.35f + 0.65f * progress);
        float scaledHeight = height * (0.22f + 0.78f * progress);
        float scaledAscent = ascent * (0.72f + 0.28f * progress);
        float scaledScale = scale * (0.58f + 0.42f * progress);
        emitVortexBand(serverLevel, scaledRadius, scaledHeight, angularVelocity, scaledAscent, scaledScale, scaledCount, jitter, lifeScale);
    }

    private void pulseDamage() {
        Entity owner = this.getOwner();
        float radius = getRadius();
        // The box is a coarse pre-filter: radius wide horizontally and 3 blocks up and down. The
        // circular test below then trims its corners.
        AABB area = this.getBoundingBox().inflate(radius, 3.0d, radius);

        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, area);
        for (LivingEntity target : targets) {
            // Allies are only skipped when there is an owner. An ownerless vortex hits every
            // living entity except none.
            if (target == owner || (owner != null && target.isAlliedTo(owner))) {
                continue;
            }

            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            // Compares squared horizontal distance, which accepts up to about 1.07 times the
            // radius. At radius 3.5 the limit is 12.25 × 1.15 = 14.09, so a target 3.7 blocks out
            // (13.69) is hit.
            if (dx * dx + dz * dz > radius * radius * 1.15f) {
                continue;
            }

            // The damage is credited to the owner, or to the vortex itself when there is no owner.
            // The result of hurt is not checked, so fire and pull still apply.
            target.hurt(ModSpells.FIRESTORM_VORTEX.get().getDamageSource(this, owner != null ? owner : this), damagePerPulse);
            // Never shortens an existing longer burn. It only raises the remaining fire to at
            // least 80 ticks.
            target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 80));

            Vec3 pull = new Vec3(this.getX() - target.getX(), 0.0d, this.getZ() - target.getZ());
            // A target standing almost exactly at the centre gets no push, which avoids
            // normalizing a near-zero vector. Otherwise the pull is 0.18 toward the centre plus a
            // 0.28 lift.
            if (pull.lengthSqr() > 0.0001d) {
                pull = pull.normalize().scale(0.18d);
                target.push(pull.x, 0.28d, pull.z);
                // Marks the velocity change so it reaches the client.
                target.hurtMarked = true;
            }
        }
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Removed immediately, with no final pulse or effect.
        this.discard();
    }

    /**
     * Each particle getter checks soul before infernal. Since the setters prevent both being on,
     * the order only matters for data set by other means.
     */
    private ParticleOptions getAnimatedFlameParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FLAME_ANIM_FIRE.get();
        }
        if (isInfernalFire()) {
            // Infernal fire uses an externally registered particle when one is present and falls
            // back to the mod's own particle.
            return getExternalSimpleParticle("born_in_chaos_v1:anim_fire", ModParticles.FLAME_ANIM_FIRE.get());
        }
        return ModParticles.FLAME_ANIM_FIRE.get();
    }

    private ParticleOptions getSparkParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE.get();
        }
        if (isInfernalFire()) {
            return getExternalSimpleParticle("born_in_chaos_v1:soul_fire", ModParticles.SOUL_FIRE.get());
        }
        return ModParticles.FIRE.get();
    }

    private ParticleOptions getSurgeParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_SURGE.get();
        }
        if (isInfernalFire()) {
            return getExternalSimpleParticle("born_in_chaos_v1:infernal_surge", ModParticles.FLAME_SURGE.get());
        }
        return ModParticles.FLAME_SURGE.get();
    }

    private ParticleOptions getLavaParticle() {
        if (isSoulFire()) {
            return ModParticles.SOUL_FIRE_LAVA.get();
        }
        if (isInfernalFire()) {
            // The soul-fire lava particle is passed as the fallback for the infernal lookup.
            return ModParticles.infernalFireLavaOr(ModParticles.SOUL_FIRE_LAVA.get());
        }
        return ParticleTypes.LAVA;
    }

    // 0 = classic, 1 = soul, 2 = infernal
    private int getElementalVisualMode() {
        // The value is packed into each band's particle options, so vortex particles pick their
        // element colour without reading entity data.
        if (isSoulFire()) {
            return 1;
        }
        if (isInfernalFire()) {
            return 2;
        }
        return 0;
    }

    private ParticleOptions getExternalSimpleParticle(String id, ParticleOptions fallback) {
        // Only a result that is itself a ParticleOptions, as a simple particle type is, gets used.
        // A null result or a parameterized type falls through to the fallback.
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(id));
        if (type instanceof ParticleOptions options) {
            return options;
        }
        return fallback;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // A missing key reads as 0, so an entity saved without this value deals no damage.
        this.damagePerPulse = compound.getFloat("DamagePerPulse");
        // Soul is restored before infernal. If both were stored as true, infernal would win,
        // because its setter clears soul.
        this.setIsSoulFire(compound.getBoolean("IsSoulFire"));
        this.setIsInfernalFire(compound.getBoolean("IsInfernalFire"));
        // Lifetime, radius and variant are only overwritten when present, otherwise the current
        // values stay. The loaded lifetime gets the same 32-tick floor as the constructor.
        if (compound.contains("TotalLifetime")) {
            this.totalLifetime = Math.max(MIN_TOTAL_LIFETIME, compound.getInt("TotalLifetime"));
        }
        if (compound.contains("Radius")) {
            setRadius(compound.getFloat("Radius"));
        }
        if (compound.contains("Variant")) {
            setVariant(compound.getInt("Variant"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        // Writes every key that readAdditionalSaveData reads back. tickCount is not saved here.
        compound.putFloat("DamagePerPulse", this.damagePerPulse);
        compound.putBoolean("IsSoulFire", this.isSoulFire());
        compound.putBoolean("IsInfernalFire", this.isInfernalFire());
        compound.putInt("TotalLifetime", this.totalLifetime);
        compound.putFloat("Radius", getRadius());
        compound.putInt("Variant", getVariant());
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
