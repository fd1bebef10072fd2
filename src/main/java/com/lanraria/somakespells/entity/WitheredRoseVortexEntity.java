/*
 * Runs a spell area effect that stays where it was cast and steps through phases driven only by
 * tickCount: a warm-up ring telegraph, an active vortex of layered particle bands with periodic
 * damage pulses, a collapse, and a petal-retreat tail before it removes itself. Radius and total
 * lifetime live in synced entity data, so both sides read them and the progress getters give the
 * same phase values. All particles, sounds, damage and removal happen on the server. The save
 * hooks keep damage, lifetime, wither settings and radius across reloads.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.particle.WitheredRoseVortexParticleOptions;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Projectile supplies owner tracking, and AntiMagicSusceptible lets anti-magic effects cancel the
 * vortex.
 */
public class WitheredRoseVortexEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * The setter clamps the radius to 2.5–8 blocks, and it scales every ring, band and the damage
     * cylinder.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(WitheredRoseVortexEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Tick at which the active phase ends; the entity lives PETAL_RETREAT_TICKS beyond it.
     */
    private static final EntityDataAccessor<Integer> DATA_TOTAL_LIFETIME =
            SynchedEntityData.defineId(WitheredRoseVortexEntity.class, EntityDataSerializers.INT);

    public static final int WARMUP_TICKS = 14;
    public static final int PULSE_INTERVAL = 10;
    public static final int COLLAPSE_TICKS = 14;
    public static final int PETAL_RETREAT_TICKS = 16;
    public static final float VORTEX_HEIGHT = 6.4F;
    /**
     * 16 + 14 + 10 + 14 = 54 ticks; at this minimum, pulses still fire at ticks 24 and 34 before
     * collapse starts at 40.
     */
    private static final int MIN_LIFETIME = PETAL_RETREAT_TICKS + WARMUP_TICKS + PULSE_INTERVAL + COLLAPSE_TICKS;

    private float damagePerPulse;
    /**
     * Default used only when the type-only constructor runs and no save data is read.
     */
    private int witherDuration = 60;
    private int witherAmplifier;

    /**
     * Turning physics and gravity off keeps the vortex fixed at its spawn point.
     */
    public WitheredRoseVortexEntity(EntityType<? extends Projectile> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Needs a non-null owner, whose position it takes; wither duration is held to at least 20
     * ticks and the amplifier to zero or more.
     */
    public WitheredRoseVortexEntity(Level level, LivingEntity owner, float damagePerPulse, float radius,
                                    int totalLifetime, int witherDuration, int witherAmplifier) {
        this(ModEntityTypes.WITHERED_ROSE_VORTEX.get(), level);
        this.setOwner(owner);
        this.damagePerPulse = damagePerPulse;
        this.setRadius(radius);
        this.setTotalLifetime(totalLifetime);
        this.witherDuration = Math.max(20, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Defaults give a 4-block radius and a 160-tick lifetime until the setters run.
        builder.define(DATA_RADIUS, 4.0F);
        builder.define(DATA_TOTAL_LIFETIME, 160);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        // A request of 10 is stored as 8 and one of 1 as 2.5.
        this.entityData.set(DATA_RADIUS, Mth.clamp(radius, 2.5F, 8.0F));
    }

    public int getTotalLifetime() {
        return this.entityData.get(DATA_TOTAL_LIFETIME);
    }

    public void setTotalLifetime(int totalLifetime) {
        // A request of 30 ticks is raised to 54.
        this.entityData.set(DATA_TOTAL_LIFETIME, Math.max(MIN_LIFETIME, totalLifetime));
    }

    /**
     * Eases from 0 to 1 over the first 14 ticks; at tick 7 the raw 0.5 stays 0.5 after smoothstep.
     */
    public float getWarmupProgress(float partialTick) {
        return smoothstep(Mth.clamp((this.tickCount + partialTick) / (float) WARMUP_TICKS, 0.0F, 1.0F));
    }

    /**
     * With a 160-tick lifetime this starts at tick 146 and reaches 1 at tick 160.
     */
    public float getCollapseProgress(float partialTick) {
        float collapseStart = this.getTotalLifetime() - COLLAPSE_TICKS;
        return smoothstep(Mth.clamp((this.tickCount + partialTick - collapseStart) / (float) COLLAPSE_TICKS,
                0.0F, 1.0F));
    }

    /**
     * Runs from the total lifetime to 16 ticks past it, for example ticks 160 to 176.
     */
    public float getPetalRetreatProgress(float partialTick) {
        return smoothstep(Mth.clamp((this.tickCount + partialTick - this.getTotalLifetime()) /
                (float) PETAL_RETREAT_TICKS, 0.0F, 1.0F));
    }

    /**
     * Zero for the first interval after warm-up and once collapse begins; otherwise it peaks at 1
     * at the start of each 10-tick interval and falls to 0 at 62% of it, then is squared. At
     * active age 13: phase 0.3, impulse 1 − 0.3/0.62 ≈ 0.516, result ≈ 0.266.
     */
    public float getPulseStrength(float partialTick) {
        float activeAge = this.tickCount + partialTick - WARMUP_TICKS;
        if (activeAge < PULSE_INTERVAL || this.getCollapseProgress(partialTick) > 0.0F) {
            return 0.0F;
        }
        float phase = Mth.positiveModulo(activeAge, PULSE_INTERVAL) / PULSE_INTERVAL;
        float impulse = 1.0F - Mth.clamp(phase / 0.62F, 0.0F, 1.0F);
        return impulse * impulse;
    }

    /**
     * Computes 3x² − 2x³, which maps 0 to 0 and 1 to 1 with flat ends; 0.25 gives 0.15625.
     */
    private static float smoothstep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public void tick() {
        super.tick();

        // Client copies only advance tickCount through super.tick; everything below is
        // server-only.
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Opening sound and ground blastwave, sent once at tickCount 1.
        if (this.tickCount == 1) {
            serverLevel.playSound(null, this.getX(), this.getY(), this.getZ(),
                    SoundEvents.WITHER_AMBIENT, SoundSource.PLAYERS, 0.85F, 1.35F);
            serverLevel.sendParticles(new BlastwaveParticleOptions(0.45F, 0.015F, 0.06F, this.getRadius()),
                    this.getX(), this.getY() + 0.08, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        }

        // Telegraph runs through tick 14 and active visuals from tick 16 to one tick before the
        // lifetime. Pulses need tick − 14 to be a multiple of 10 and the tick to be before
        // collapse, so with lifetime 160 they fall at 24, 34 and so on up to 144.
        if (this.tickCount <= WARMUP_TICKS) {
            this.spawnTelegraph(serverLevel);
        } else if (this.tickCount > WARMUP_TICKS + 1 && this.tickCount < this.getTotalLifetime()) {
            this.spawnActiveVortex(serverLevel);
            if (this.tickCount < this.getTotalLifetime() - COLLAPSE_TICKS
                    && (this.tickCount - WARMUP_TICKS) % PULSE_INTERVAL == 0) {
                this.pulseDamage(serverLevel);
            }
        }

        // With lifetime 160 the entity is discarded at tick 176, after the retreat window in which
        // the server emits nothing.
        if (this.tickCount >= this.getTotalLifetime() + PETAL_RETREAT_TICKS) {
            this.spawnDissipation(serverLevel);
            this.discard();
        }
    }

    private void spawnTelegraph(ServerLevel level) {
        float radius = this.getRadius();
        // At least 18 ground points; radius 4 gives 40.
        int points = Math.max(18, Mth.ceil(radius * 10.0F));
        double spin = this.tickCount * 0.13;

        for (int i = 0; i < points; i++) {
            double angle = spin + Mth.TWO_PI * i / points;
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(), x, this.getY() + 0.10, z, 1,
                    0.01, 0.035, 0.01, 0.0);
            // Adding tickCount shifts which third of the points also sends an orbiting crimson
            // petal, so the accents travel round the ring.
            if ((i + this.tickCount) % 3 == 0) {
                emitPetal(level, radius * 0.92F, 0.10F, 13.0F, 0.045F, 0.12F, 0.35F, 0.65F,
                        i % 3, true, 1);
            }
        }
    }

    /**
     * Bloom ramps 0→1 over the first 12 active ticks and back to 0 over the final 14. With
     * lifetime 160 at tick 153: 1 × (7/14) = 0.5.
     */
    private void spawnActiveVortex(ServerLevel level) {
        float radius = this.getRadius();
        int activeAge = this.tickCount - WARMUP_TICKS;
        float bloom = Mth.clamp(activeAge / 12.0F, 0.0F, 1.0F)
                * Mth.clamp((this.getTotalLifetime() - this.tickCount) / (float) COLLAPSE_TICKS, 0.0F, 1.0F);

        // Six bands stack higher and narrower, alternating spin direction from band to band.
        emitHelixBand(level, radius * 1.08F, 0.12F, 17.0F, 0.065F, 0.17F, 3, 1.20F, bloom);
        emitHelixBand(level, radius * 0.93F, 0.72F, -15.0F, 0.070F, 0.16F, 3, 1.15F, bloom);
        emitHelixBand(level, radius * 0.76F, 1.55F, 20.0F, 0.078F, 0.15F, 3, 1.10F, bloom);
        emitHelixBand(level, radius * 0.56F, 2.55F, -19.0F, 0.085F, 0.14F, 3, 1.05F, bloom);
        emitHelixBand(level, radius * 0.36F, 3.75F, 24.0F, 0.092F, 0.13F, 3, 1.00F, bloom);
        emitHelixBand(level, radius * 0.24F, 4.85F, -26.0F, 0.098F, 0.12F, 3, 0.96F, bloom);
        spawnPetalBase(level, radius, activeAge);
        spawnCrimsonCore(level, radius, activeAge);
        spawnRoseCrown(level, radius, activeAge);
    }

    private void emitHelixBand(ServerLevel level, float radius, float height, float angularVelocity,
                               float ascent, float scale, int count, float lifeScale, float bloom) {
        // Near-zero bloom in the last collapse ticks sends nothing.
        if (bloom <= 0.02F) {
            return;
        }
        // Count 3 at bloom 0.5 gives ceil(1.5) = 2 per main emit and 1 for the companion.
        int scaledCount = Math.max(1, Mth.ceil(count * bloom));
        for (int strand = 0; strand < 3; strand++) {
            // Bloom shrinks each band toward 35% radius, 25% height and 72% scale.
            float bloomedRadius = radius * (0.35F + 0.65F * bloom);
            float bloomedHeight = height * (0.25F + 0.75F * bloom);
            float bloomedScale = scale * (0.72F + 0.28F * bloom);
            emitPetal(level, bloomedRadius, bloomedHeight, angularVelocity,
                    ascent, bloomedScale, 0.72F, lifeScale, strand, false, scaledCount);
            // Companion layer spins the opposite way, slightly faster, inside and above the main
            // strand, on the next strand index.
            emitPetal(level, bloomedRadius * 0.94F, bloomedHeight + 0.12F, -angularVelocity * 1.08F,
                    ascent * 1.05F, bloomedScale * 0.86F, 0.64F, lifeScale * 0.90F,
                    (strand + 1) % 3, true, Math.max(1, scaledCount / 2));
        }
    }

    /**
     * Particles start at the vortex origin with zero spread; the options carry this entity's
     * network id with the orbit parameters.
     */
    private void emitPetal(ServerLevel level, float radius, float height, float angularVelocity,
                           float ascent, float scale, float jitter, float lifeScale,
                           int strand, boolean crimson, int count) {
        level.sendParticles(new WitheredRoseVortexParticleOptions(
                        radius, height, this.getId(), angularVelocity, ascent, scale, jitter,
                        lifeScale, strand, crimson),
                this.getX(), this.getY(), this.getZ(), count, 0.0, 0.0, 0.0, 0.0);
    }

    /**
     * Every other active tick, each of three strands gets an outer plain layer and an inner
     * crimson one.
     */
    private void spawnPetalBase(ServerLevel level, float radius, int activeAge) {
        if (activeAge % 2 != 0) {
            return;
        }
        for (int strand = 0; strand < 3; strand++) {
            emitPetal(level, radius * 0.86F, 0.06F, 10.0F, 0.038F, 0.13F, 0.80F, 0.72F,
                    strand, false, 2);
            emitPetal(level, radius * 0.68F, 0.18F, -12.0F, 0.042F, 0.11F, 0.70F, 0.68F,
                    strand, true, 1);
        }
    }

    /**
     * Strand indices rotate with activeAge modulo 3, and blood bursts at 1.2 blocks height every
     * fourth tick.
     */
    private void spawnCrimsonCore(ServerLevel level, float radius, int activeAge) {
        if (activeAge % 2 == 0) {
            emitPetal(level, radius * 0.24F, 0.65F, 29.0F, 0.11F, 0.095F, 0.45F, 0.82F,
                    activeAge % 3, false, 2);
            emitPetal(level, radius * 0.17F, 1.15F, -34.0F, 0.105F, 0.085F, 0.38F, 0.78F,
                    (activeAge + 1) % 3, true, 1);
        }

        if (activeAge % 4 == 0) {
            MagicManager.spawnParticles(level, ParticleHelper.BLOOD,
                    this.getX(), this.getY() + 1.2, this.getZ(),
                    3, radius * 0.07, 0.65, radius * 0.07, 0.025, true);
        }
    }

    /**
     * Ten petals ring the top at VORTEX_HEIGHT, turning with the phase and rising and falling up
     * to 0.18 blocks.
     */
    private void spawnRoseCrown(ServerLevel level, float radius, int activeAge) {
        if (activeAge % 2 != 0) {
            return;
        }
        int points = 10;
        double phase = -activeAge * 0.13;
        double crownRadius = Math.max(0.8, radius * 0.34);
        for (int i = 0; i < points; i++) {
            double angle = phase + Mth.TWO_PI * i / points;
            double wave = Math.sin(activeAge * 0.18 + i) * 0.18;
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(),
                    this.getX() + Math.cos(angle) * crownRadius,
                    this.getY() + VORTEX_HEIGHT + wave,
                    this.getZ() + Math.sin(angle) * crownRadius,
                    1, Math.cos(angle) * 0.035, 0.025, Math.sin(angle) * 0.035, 0.0);
        }
    }

    /**
     * The box reaches the radius sideways and 0.72 × 6.4 ≈ 4.6 blocks vertically beyond the
     * entity's bounds. The horizontal check then allows 12% extra on the squared radius: radius 4
     * gives 17.92, about 4.23 blocks.
     */
    private void pulseDamage(ServerLevel level) {
        Entity owner = this.getOwner();
        float radius = this.getRadius();
        AABB area = this.getBoundingBox().inflate(radius, VORTEX_HEIGHT * 0.72F, radius);
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, area);

        for (LivingEntity target : targets) {
            // The owner and anything allied to it are skipped.
            if (target == owner || (owner != null && target.isAlliedTo(owner))) {
                continue;
            }
            double dx = target.getX() - this.getX();
            double dz = target.getZ() - this.getZ();
            if (dx * dx + dz * dz > radius * radius * 1.12F) {
                continue;
            }

            // Wither and hit petals follow only when applyDamage reports a hit; the vortex itself
            // is credited when there is no resolved owner.
            if (DamageSources.applyDamage(target, this.damagePerPulse,
                    ModSpells.WITHERED_ROSE_VORTEX.get()
                            .getDamageSource(this, owner != null ? owner : this))) {
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, this.witherDuration,
                        this.witherAmplifier, false, true, true));
                level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(),
                        target.getX(), target.getY() + target.getBbHeight() * 0.55, target.getZ(),
                        5, target.getBbWidth() * 0.35, 0.35, target.getBbWidth() * 0.35, 0.025);
            }
            // The pull applies whether or not damage landed. Horizontal strength is 0.14 + 0.018 ×
            // distance, capped at 0.29: at 4 blocks that is 0.212, with lift 0.20 + 0.064 = 0.264.
            // Targets within 0.01 blocks of the centre get no push.
            Vec3 pull = new Vec3(this.getX() - target.getX(), 0.0, this.getZ() - target.getZ());
            if (pull.lengthSqr() > 1.0E-4) {
                double distance = Math.sqrt(pull.lengthSqr());
                double strength = Mth.clamp(0.14 + distance * 0.018, 0.14, 0.29);
                pull = pull.normalize().scale(strength);
                target.push(pull.x, 0.20 + Math.min(0.16, distance * 0.016), pull.z);
                // Marks the velocity change so the server sends it to clients.
                target.hurtMarked = true;
            }
        }
    }

    /**
     * Fainter blastwave at 80% of the radius, plus the closing sound.
     */
    private void spawnDissipation(ServerLevel level) {
        level.sendParticles(new BlastwaveParticleOptions(0.22F, 0.01F, 0.04F, this.getRadius() * 0.80F),
                this.getX(), this.getY() + 0.16, this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        level.playSound(null, this.getX(), this.getY(), this.getZ(),
                SoundEvents.WITHER_HURT, SoundSource.PLAYERS, 0.70F, 1.45F);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.damagePerPulse = tag.getFloat("DamagePerPulse");
        this.setTotalLifetime(tag.getInt("TotalLifetime"));
        this.witherDuration = Math.max(20, tag.getInt("WitherDuration"));
        this.witherAmplifier = Math.max(0, tag.getInt("WitherAmplifier"));
        if (tag.contains("Radius")) {
            this.setRadius(tag.getFloat("Radius"));
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("DamagePerPulse", this.damagePerPulse);
        tag.putInt("TotalLifetime", this.getTotalLifetime());
        tag.putInt("WitherDuration", this.witherDuration);
        tag.putInt("WitherAmplifier", this.witherAmplifier);
        tag.putFloat("Radius", this.getRadius());
    }
}
