/*
 * Runs a server-ticked spell effect anchored at its owner's position through three timed phases. A
 * warmup spirals petal particles upward. An active phase periodically launches
 * FuneralBloomBudEntity instances at the nearest living targets. A collapse phase shrinks the
 * particles back down before the entity removes itself. Radius, duration and wave interval are
 * synced so clients can compute the warmup, collapse and pulse curves, while the remaining tuning
 * lives only on the server and in saved data. activeTargetIds stops a target from being picked
 * again while a bud aimed at it is still found near the controller.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FuneralBloomControllerEntity extends Projectile implements AntiMagicSusceptible {
    /**
     * Synced values, read by the progress methods on both sides; the setters clamp them, so any
     * write through a setter stays in range.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS =
            SynchedEntityData.defineId(FuneralBloomControllerEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION =
            SynchedEntityData.defineId(FuneralBloomControllerEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_WAVE_INTERVAL =
            SynchedEntityData.defineId(FuneralBloomControllerEntity.class, EntityDataSerializers.INT);

    /**
     * Warmup covers ticks up to 24, and collapse covers the last 22 ticks before the duration
     * ends.
     */
    public static final int WARMUP_TICKS = 24;
    public static final int COLLAPSE_TICKS = 22;
    /**
     * Height above the controller of the wave launch point, its sounds and its opening blastwave.
     */
    public static final float SKY_HEIGHT = 10.5f;

    private float impactDamage;
    /**
     * Server-only tuning, clamped by the second constructor and by readAdditionalSaveData; these
     * defaults apply only to entities built by the type factory without saved data.
     */
    private int witherDuration = 80;
    private int witherAmplifier;
    private int telegraphTicks = 12;
    private int maxTargets = 8;
    /**
     * Counts calls to launchWave and rotates each wave's bud ring by 0.62 of one slot.
     */
    private int waveIndex;
    private final Set<UUID> activeTargetIds = new HashSet<>();

    @SuppressWarnings("unchecked")
    public FuneralBloomControllerEntity(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
        // No physics and no gravity keep the controller fixed where it was placed.
        this.noPhysics = true;
        this.setNoGravity(true);
    }

    /**
     * Builds a controller at the owner's feet, with telegraph at least 8 ticks, at least 1 target,
     * wither at least 30 ticks and amplifier at least 0.
     */
    public FuneralBloomControllerEntity(Level level, LivingEntity owner, float radius, int duration,
                                        int intervalTicks, int telegraphTicks, int maxTargets,
                                        float impactDamage, int witherDuration, int witherAmplifier) {
        this(ModEntityTypes.FUNERAL_BLOOM_CONTROLLER.get(), level);
        this.setOwner(owner);
        this.setRadius(radius);
        this.setDuration(duration);
        this.setWaveInterval(intervalTicks);
        this.telegraphTicks = Math.max(8, telegraphTicks);
        this.maxTargets = Math.max(1, maxTargets);
        this.impactDamage = impactDamage;
        this.witherDuration = Math.max(30, witherDuration);
        this.witherAmplifier = Math.max(0, witherAmplifier);
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Placeholders used until the constructor or loaded data calls the clamping setters.
        builder.define(DATA_RADIUS, 10f);
        builder.define(DATA_DURATION, 200);
        builder.define(DATA_WAVE_INTERVAL, 16);
    }

    public float getRadius() {
        return entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, Mth.clamp(radius, 6f, 18f));
    }

    public int getDuration() {
        return entityData.get(DATA_DURATION);
    }

    public void setDuration(int duration) {
        // The minimum of 66 (24 + 22 + 20) guarantees at least 20 active ticks between warmup and
        // collapse.
        this.entityData.set(DATA_DURATION, Math.max(WARMUP_TICKS + COLLAPSE_TICKS + 20, duration));
    }

    public int getWaveInterval() {
        return entityData.get(DATA_WAVE_INTERVAL);
    }

    public void setWaveInterval(int waveInterval) {
        this.entityData.set(DATA_WAVE_INTERVAL, Math.max(10, waveInterval));
    }

    /**
     * Eased 0 to 1 over the warmup; at tick 12 the linear value 0.5 stays 0.5 after smoothstep.
     */
    public float getWarmupProgress(float partialTick) {
        return smoothstep(Mth.clamp((tickCount + partialTick) / (float) WARMUP_TICKS, 0f, 1f));
    }

    public float getCollapseProgress(float partialTick) {
        // Age is measured from the start of collapse; with duration 200 collapse begins at 178, so
        // at tick 189 the value is 11/22 = 0.5.
        float age = tickCount + partialTick - (getDuration() - COLLAPSE_TICKS);
        return smoothstep(Mth.clamp(age / (float) COLLAPSE_TICKS, 0f, 1f));
    }

    /**
     * Returns 0 before warmup ends and once collapse starts; otherwise it peaks at 1 at each
     * interval boundary and fades quadratically to 0 by 55% of the interval. Example, interval 16
     * and age 4.4: local 0.275, instant 0.5, result 0.25.
     */
    public float getWavePulse(float partialTick) {
        float age = tickCount + partialTick - WARMUP_TICKS;
        if (age < 0f || getCollapseProgress(partialTick) > 0f) {
            return 0f;
        }

        float local = Mth.positiveModulo(age, getWaveInterval()) / getWaveInterval();
        float instant = 1f - Mth.clamp(local / 0.55f, 0f, 1f);
        return instant * instant;
    }

    /**
     * 3v² − 2v³ maps 0, 0.5 and 1 to themselves and flattens both ends; callers clamp the input to
     * [0, 1] first.
     */
    private static float smoothstep(float value) {
        return value * value * (3f - 2f * value);
    }

    @Override
    public void tick() {
        super.tick();
        // Everything below is server-only; clients rely only on the synced data and the progress
        // methods.
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }

        // Pruning first frees targets whose buds are gone, so they can be chosen again in this
        // tick's wave.
        pruneTargets(level);

        if (tickCount == 1) {
            level.playSound(null, getX(), getY() + SKY_HEIGHT, getZ(), SoundEvents.WITHER_SPAWN,
                    SoundSource.PLAYERS, 0.85f, 1.55f);
            level.sendParticles(new BlastwaveParticleOptions(
                            0.38f, 0.025f, 0.07f, getRadius() * 0.82f),
                    getX(), getY() + SKY_HEIGHT, getZ(), 1, 0, 0, 0, 0);
        }

        if (tickCount <= WARMUP_TICKS) {
            spawnFormationParticles(level);
            return;
        }

        // activeTick is 1 on the first tick after warmup.
        int activeTick = tickCount - WARMUP_TICKS;
        if (tickCount < getDuration() - COLLAPSE_TICKS) {
            // Leaves telegraphTicks + 15 ticks between the last launch and the start of collapse;
            // the 4 equals the largest stagger that launchWave adds. Example, duration 200 and
            // telegraph 12: 200 − 22 − 12 − 4 − 11 = 151.
            int lastLaunchTick = getDuration() - COLLAPSE_TICKS - telegraphTicks - 4 - 11;
            // Waves fire at activeTick 1, 1 + interval, and so on; with interval 16 they fall on
            // ticks 25, 41 and 57.
            if (tickCount <= lastLaunchTick && (activeTick - 1) % getWaveInterval() == 0) {
                launchWave(level);
            }
            // Ambient petals spawn on every other active tick.
            if ((activeTick & 1) == 0) {
                spawnAmbientPetals(level);
            }
        } else if (tickCount < getDuration()) {
            spawnRetreatParticles(level);
        } else {
            // At the end of the duration, any owned buds found are told to retreat before the
            // controller removes itself.
            cancelOwnedBuds(level);
            level.sendParticles(new BlastwaveParticleOptions(
                            0.16f, 0.01f, 0.035f, getRadius() * 0.52f),
                    getX(), getY() + 6.51f, getZ(), 1, 0, 0, 0, 0);
            discard();
        }
    }

    private void launchWave(ServerLevel level) {
        LivingEntity owner = this.getOwner() instanceof LivingEntity living ? living : null;
        // The box is square and spans SKY_HEIGHT up and down; isValidTarget then trims the search
        // to a horizontal circle.
        AABB box = getBoundingBox().inflate(getRadius(), SKY_HEIGHT, getRadius());
        List<LivingEntity> candidates = new ArrayList<>(level.getEntitiesOfClass(
                LivingEntity.class,
                box,
                target -> isValidTarget(owner, target) && !activeTargetIds.contains(target.getUUID())));
        // Nearest first, so the cap below keeps the closest targets.
        candidates.sort(Comparator.comparingDouble(target -> target.distanceToSqr(this)));

        if (candidates.size() > maxTargets) {
            candidates = candidates.subList(0, maxTargets);
        }

        int launched = 0;
        for (LivingEntity target : candidates) {
            Vec3 predictedGround = predictedImpact(level, target);
            // The stagger cycles 0, 2, 4 ticks; with telegraph 12, buds 0 to 3 get delays of 12,
            // 14, 16 and 12.
            float impactDelay = telegraphTicks + (launched % 3) * 2f;
            FuneralBloomBudEntity bud = new FuneralBloomBudEntity(
                    level,
                    this,
                    target,
                    predictedGround,
                    Mth.ceil(impactDelay),
                    impactDamage,
                    witherDuration,
                    witherAmplifier);

            // Spreads buds evenly around a ring. Example, 4 candidates in wave 1: bud 0 sits at
            // 2π·0.62/4 radians.
            double theta = Mth.TWO_PI * (launched + waveIndex * 0.62) / Math.max(1, candidates.size());
            // The ring grows 0.34 per bud from 2.8 and is capped at 55% of the radius; at radius
            // 10 the cap is 5.5.
            double spawnRadius = Math.min(getRadius() * 0.55, 2.8 + launched * 0.34);
            bud.setPos(
                    getX() + Math.cos(theta) * spawnRadius,
                    getY() + SKY_HEIGHT + 0.35 + Math.sin(theta * 2.0) * 0.35,
                    getZ() + Math.sin(theta) * spawnRadius);
            level.addFreshEntity(bud);
            // Recorded so later waves skip this target until pruneTargets finds no live bud for
            // it.
            activeTargetIds.add(target.getUUID());
            launched++;
        }

        // Advances even when nothing launched, so the ring keeps rotating between waves.
        waveIndex++;
        if (launched > 0) {
            level.playSound(null, getX(), getY() + SKY_HEIGHT, getZ(),
                    SoundEvents.CHORUS_FLOWER_GROW, SoundSource.PLAYERS, 0.75f,
                    0.62f + level.random.nextFloat() * 0.08f);
        }
    }

    private boolean isValidTarget(LivingEntity owner, LivingEntity target) {
        // The owner is never targeted, and allies are skipped only when the owner is a loaded
        // living entity.
        if (!target.isAlive() || target.isSpectator() || target == owner) {
            return false;
        }
        if (owner != null && target.isAlliedTo(owner)) {
            return false;
        }
        double dx = target.getX() - getX();
        double dz = target.getZ() - getZ();
        // A horizontal circle test, with height ignored beyond the search box.
        return dx * dx + dz * dz <= getRadius() * getRadius();
    }

    private Vec3 predictedImpact(ServerLevel level, LivingEntity target) {
        Vec3 velocity = target.getDeltaMovement();
        // Leads the target by 5 ticks of horizontal velocity, keeps its current height, then snaps
        // to the ground below. Example: x velocity 0.2 moves the aim 1 block ahead.
        Vec3 predicted = target.position().add(velocity.x * 5.0, 0.0, velocity.z * 5.0);
        return groundPosition(level, predicted);
    }

    /**
     * Scans down from the point, nudged down so a hit on a ceiling's bottom face starts below it,
     * for at most 15 blocks, stopping above the world's minimum build height. It returns the point 1.02 blocks above the first solid block.
     */
    public static Vec3 groundPosition(Level level, Vec3 position) {
        int x = Mth.floor(position.x);
        int z = Mth.floor(position.z);
        int startY = Mth.floor(position.y - 1.0E-4D);
        int minY = Math.max(level.getMinBuildHeight() + 1, startY - 14);

        for (int y = startY; y >= minY; y--) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                // Uses the block cell's top, not the collision shape's height, so on a slab the
                // point sits about 0.52 above the slab's surface.
                return new Vec3(position.x, y + 1.02, position.z);
            }
        }
        // If no solid block is found in the scanned range, the point is returned unchanged, in
        // midair.
        return position;
    }

    private void spawnFormationParticles(ServerLevel level) {
        float progress = getWarmupProgress(0f);
        // Count grows from 8 to 22 and the ring widens from 25% to 77% of the radius as it rises;
        // at progress 0.5 that is 11 petals on a ring of 5.1 (radius 10), 5.25 blocks up.
        int count = Math.max(8, Mth.ceil(22f * progress));

        for (int i = 0; i < count; i++) {
            double theta = Mth.TWO_PI * i / count + tickCount * 0.12;
            double orbit = getRadius() * (0.25 + progress * 0.52);
            double x = getX() + Math.cos(theta) * orbit;
            double z = getZ() + Math.sin(theta) * orbit;
            double y = getY() + progress * SKY_HEIGHT;
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(),
                    x, y, z, 1,
                    -Math.cos(theta) * 0.025, 0.065, -Math.sin(theta) * 0.025, 0);
        }
    }

    private void spawnAmbientPetals(ServerLevel level) {
        // At radius 10 this is ceil(4.2) = 5 petals per burst.
        int count = Math.max(3, Mth.ceil(getRadius() * 0.42f));
        for (int i = 0; i < count; i++) {
            double theta = level.random.nextDouble() * Mth.TWO_PI;
            // The square root spreads petals evenly over the disc's area instead of bunching them
            // at its centre.
            double distance = Math.sqrt(level.random.nextDouble()) * getRadius() * 0.78;
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(),
                    getX() + Math.cos(theta) * distance,
                    getY() + SKY_HEIGHT - 0.2 + level.random.nextDouble() * 0.6,
                    getZ() + Math.sin(theta) * distance,
                    1, Math.cos(theta) * 0.02, -0.055, Math.sin(theta) * 0.02, 0);
        }
    }

    private void spawnRetreatParticles(ServerLevel level) {
        float progress = getCollapseProgress(0f);
        // Count falls from 7 to 1 while the disc shrinks and sinks from SKY_HEIGHT to the
        // controller's height.
        int count = Math.max(1, Mth.ceil((1f - progress) * 7f));
        for (int i = 0; i < count; i++) {
            double theta = level.random.nextDouble() * Mth.TWO_PI + tickCount * 0.18;
            double distance = getRadius() * (1.0 - progress) * (0.25 + level.random.nextDouble() * 0.45);
            level.sendParticles(ModParticles.WITHERED_ROSE_PETAL.get(),
                    getX() + Math.cos(theta) * distance,
                    getY() + SKY_HEIGHT * (1.0 - progress),
                    getZ() + Math.sin(theta) * distance,
                    1, -Math.cos(theta) * 0.03, 0.025, -Math.sin(theta) * 0.03, 0);
        }
    }

    private void pruneTargets(ServerLevel level) {
        // Rebuilds the live-target set from this controller's unremoved buds inside a box 8 blocks
        // larger than the search box; a bud outside that box frees its target.
        Set<UUID> stillBudded = new HashSet<>();
        level.getEntities(
                        ModEntityTypes.FUNERAL_BLOOM_BUD.get(),
                        getBoundingBox().inflate(getRadius() + 8.0, SKY_HEIGHT + 8.0, getRadius() + 8.0),
                        bud -> bud.getControllerId().equals(getUUID()) && !bud.isRemoved())
                .forEach(bud -> stillBudded.add(bud.getTargetUuid()));
        activeTargetIds.retainAll(stillBudded);
    }

    private void cancelOwnedBuds(ServerLevel level) {
        // Uses a wider margin than pruneTargets, and the filter does not skip removed buds.
        level.getEntities(
                        ModEntityTypes.FUNERAL_BLOOM_BUD.get(),
                        getBoundingBox().inflate(getRadius() + 10.0, SKY_HEIGHT + 10.0, getRadius() + 10.0),
                        bud -> bud.getControllerId().equals(getUUID()))
                .forEach(FuneralBloomBudEntity::beginRetreat);
    }

    @Override
    public void onAntiMagic(MagicData playerMagicData) {
        // Buds are cancelled only on the server, while discard runs on either side.
        if (this.level() instanceof ServerLevel level) {
            cancelOwnedBuds(level);
        }
        this.discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        setRadius(tag.getFloat("Radius"));
        setDuration(tag.getInt("Duration"));
        setWaveInterval(tag.getInt("WaveInterval"));
        this.telegraphTicks = Math.max(8, tag.getInt("TelegraphTicks"));
        this.maxTargets = Math.max(1, tag.getInt("MaxTargets"));
        this.impactDamage = tag.getFloat("ImpactDamage");
        this.witherDuration = Math.max(30, tag.getInt("WitherDuration"));
        this.witherAmplifier = Math.max(0, tag.getInt("WitherAmplifier"));
        this.waveIndex = Math.max(0, tag.getInt("WaveIndex"));
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", getRadius());
        tag.putInt("Duration", getDuration());
        tag.putInt("WaveInterval", getWaveInterval());
        tag.putInt("TelegraphTicks", telegraphTicks);
        tag.putInt("MaxTargets", maxTargets);
        tag.putFloat("ImpactDamage", impactDamage);
        tag.putInt("WitherDuration", witherDuration);
        tag.putInt("WitherAmplifier", witherAmplifier);
        tag.putInt("WaveIndex", waveIndex);
    }
}
