/*
 * A ground sigil that, after a 16-tick preparation phase, repeatedly gives the Custodia Caeli
 * blessing effect to living, non-spectator players standing within its horizontal radius, and
 * discards itself once its tick count reaches its duration. Radius and duration are synced to
 * clients, which draw their own wisps from them. Effect duration and amplifier stay in server-side
 * fields and are kept only through NBT. Each server tick follows a fixed schedule: a preparation
 * ring on tick 1, ambient wisps on every even tick, a burst and the first blessing on tick 16, and
 * further blessings every 10 ticks after that. The culling box and render distance both grow with
 * the radius.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class CustodiaCaeliSigilEntity extends Entity {
    /**
     * Synced rather than plain fields because client-side code (getProgress, spawnClientWisps,
     * culling) reads radius and duration.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.defineId(CustodiaCaeliSigilEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_DURATION = SynchedEntityData.defineId(CustodiaCaeliSigilEntity.class, EntityDataSerializers.INT);
    /**
     * Once preparation ends, the blessing fires on ticks divisible by this value, so it lands on
     * ticks 16, 20, 30, 40 and so on.
     */
    private static final int BUFF_INTERVAL_TICKS = 10;
    /**
     * These two factors are multiplied into the radius in getRenderCullRadius to get the largest
     * rendered half-size.
     */
    private static final double MAX_LAYER_SCALE = 1.14;
    private static final double MAX_PULSE_SCALE = 1.04;
    private static final double CULL_PADDING = 0.75;
    private static final int PREPARE_DURATION_TICKS = 16;

    /**
     * Never synced: only applyBlessing reads these on the server, and NBT save/load carries them
     * across reloads.
     */
    private int effectDuration;
    private int effectAmplifier;

    public CustodiaCaeliSigilEntity(EntityType<? extends CustodiaCaeliSigilEntity> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public CustodiaCaeliSigilEntity(Level level,
                                    LivingEntity owner,
                                    float radius,
                                    int duration,
                                    int effectDuration,
                                    int effectAmplifier) {
        // The sigil is centred on the owner and lifted 0.02 above the bottom of the owner's
        // bounding box, so it sits just above the surface they stand on.
        this(level, owner.getX(), owner.getBoundingBox().minY + 0.02, owner.getZ(), owner, radius, duration, effectDuration, effectAmplifier);
    }

    public CustodiaCaeliSigilEntity(Level level,
                                    double x,
                                    double y,
                                    double z,
                                    LivingEntity owner,
                                    float radius,
                                    int duration,
                                    int effectDuration,
                                    int effectAmplifier) {
        // The type constructor defines the synced data with its defaults first; the lines below
        // then overwrite those defaults with the caller's values.
        this(ModEntityTypes.CUSTODIA_CAELI_SIGIL.get(), level);
        this.setPos(x, y, z);
        this.setRadius(radius);
        this.setDuration(duration);
        this.effectDuration = effectDuration;
        this.effectAmplifier = effectAmplifier;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults (radius 6, 360 ticks) stay in force until the server's synced values or
        // NBT values replace them.
        builder.define(DATA_RADIUS, 6.0F);
        builder.define(DATA_DURATION, 360);
    }

    public float getRadius() {
        return this.entityData.get(DATA_RADIUS);
    }

    public void setRadius(float radius) {
        this.entityData.set(DATA_RADIUS, radius);
    }

    public int getDuration() {
        return this.entityData.get(DATA_DURATION);
    }

    public void setDuration(int duration) {
        this.entityData.set(DATA_DURATION, duration);
    }

    /**
     * Returns the fraction of the lifetime that has passed, capped at 1. Math.max(1, ...) avoids
     * dividing by zero when the duration is 0. Example: tick 90, partialTicks 0.5, duration 360
     * gives 90.5 / 360 ≈ 0.251.
     */
    public float getProgress(float partialTicks) {
        return Math.min(1.0F, (this.tickCount + partialTicks) / Math.max(1, this.getDuration()));
    }

    /**
     * The half-size is multiplied by sqrt(2) so the circle reaches the corners of a square of that
     * half-size. Example: radius 6 gives 6 × 1.14 × 1.04 = 7.1136, times 1.414 ≈ 10.06, plus 0.75
     * ≈ 10.81.
     */
    private double getRenderCullRadius() {
        double maxRenderedHalfSize = this.getRadius() * MAX_LAYER_SCALE * MAX_PULSE_SCALE;
        return maxRenderedHalfSize * Math.sqrt(2.0) + CULL_PADDING;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        double cullRadius = this.getRenderCullRadius();
        // The box covers the full horizontal reach but only 1 block below and 1.5 above, because
        // the sigil is flat.
        return new AABB(
                this.getX() - cullRadius,
                this.getY() - 1.0,
                this.getZ() - cullRadius,
                this.getX() + cullRadius,
                this.getY() + 1.5,
                this.getZ() + cullRadius
        );
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // The render distance is the larger of 64 blocks and 64 × the cull radius. It is squared
        // because `distance` arrives already squared. Example: radius 6 gives about 691.9 blocks.
        double maxDistance = Math.max(64.0, this.getRenderCullRadius() * 64.0);
        return distance < (maxDistance * maxDistance);
    }
    
    @Override
    public void tick() {
        super.tick();
        // Clients only spawn local wisps and return early, so the schedule, blessings and discard
        // below run only on the server.
        if (this.level().isClientSide) {
            this.spawnClientWisps();
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            if (this.tickCount == 1) {
                this.spawnPreparationWisps(serverLevel);
            }
            if (this.tickCount % 2 == 0) {
                this.spawnAmbientWisps(serverLevel);
            }
            if (this.tickCount == PREPARE_DURATION_TICKS) {
                this.spawnInitialBurst(serverLevel);
            }
            // Tick 16 is not a multiple of 10, so it needs its own equality clause. As a result
            // the gap between the first two blessings is only 4 ticks (16 to 20).
            if (this.tickCount >= PREPARE_DURATION_TICKS
                    && (this.tickCount == PREPARE_DURATION_TICKS || this.tickCount % BUFF_INTERVAL_TICKS == 0)) {
                this.applyBlessing();
            }
            // If the duration is below 16, the sigil is discarded before any blessing is applied.
            // If it equals 16, the blessing and the discard happen on the same tick.
            if (this.tickCount >= this.getDuration()) {
                this.discard();
            }
        }
    }

    /**
     * On even ticks this places one wisp on a circle at 0.72 × radius, advancing 12° per tick (one
     * lap every 30 ticks), and one wisp rising from the centre.
     */
    private void spawnClientWisps() {
        float radius = this.getRadius();
        if (this.tickCount % 2 == 0) {
            double angle = Math.toRadians((this.tickCount * 12.0F) % 360.0F);
            double x = this.getX() + Math.cos(angle) * radius * 0.72;
            double z = this.getZ() + Math.sin(angle) * radius * 0.72;
            this.level().addParticle(ParticleHelper.WISP, x, this.getY() + 0.08, z, 0.0, 0.01, 0.0);
            this.level().addParticle(ParticleHelper.WISP, this.getX(), this.getY() + 0.12, this.getZ(), 0.0, 0.015, 0.0);
        }
    }

    /**
     * Spawns 48 wisps 7.5° apart, which is exactly one full circle at the outer radius, each with
     * a small random drift and a slight upward drift.
     */
    private void spawnPreparationWisps(ServerLevel serverLevel) {
        float radius = this.getRadius();
        for (int i = 0; i < 48; i++) {
            double angle = Math.toRadians(7.5 * i);
            double x = this.getX() + Math.cos(angle) * radius;
            double z = this.getZ() + Math.sin(angle) * radius;
            double mx = (serverLevel.random.nextDouble() - 0.5) * 0.04;
            double my = 0.01 + serverLevel.random.nextDouble() * 0.03;
            double mz = (serverLevel.random.nextDouble() - 0.5) * 0.04;
            serverLevel.sendParticles(ParticleHelper.WISP, x, this.getY() + 0.1, z, 1, mx, my, mz, 0.0);
        }
    }

    /**
     * Sends two blastwave rings, one at the full radius and one at 0.72 × radius, plus 36 wisps
     * spread within a quarter of the radius around the centre.
     */
    private void spawnInitialBurst(ServerLevel serverLevel) {
        float radius = this.getRadius();
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(1.0F, 0.92F, 0.36F, radius),
                this.getX(),
                this.getY() + 0.04,
                this.getZ(),
                1,
                0.0,
                0.0,
                0.0,
                0.0,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(1.0F, 0.98F, 0.82F, radius * 0.72F),
                this.getX(),
                this.getY() + 0.08,
                this.getZ(),
                1,
                0.0,
                0.0,
                0.0,
                0.0,
                true
        );
        MagicManager.spawnParticles(serverLevel,
                ParticleHelper.WISP,
                this.getX(),
                this.getY() + 0.15,
                this.getZ(),
                36,
                radius * 0.25,
                0.08,
                radius * 0.25,
                0.08,
                true);
    }

    /**
     * Called only on even ticks, so the 8° per tick base rotation advances 16° per call. The 8
     * wisps sit 45° apart and alternate between orbits at 0.94 and 0.68 × radius, forming two
     * rings. Every 4th tick each point gets a second, higher wisp, and every 20th tick a blastwave
     * pulse is sent at 0.96 × radius.
     */
    private void spawnAmbientWisps(ServerLevel serverLevel) {
        float radius = this.getRadius();
        float baseRotation = this.tickCount * 8.0F;
        for (int i = 0; i < 8; i++) {
            double angle = Math.toRadians(baseRotation + i * 45.0F);
            double orbitRadius = i % 2 == 0 ? radius * 0.94 : radius * 0.68;
            double x = this.getX() + Math.cos(angle) * orbitRadius;
            double z = this.getZ() + Math.sin(angle) * orbitRadius;
            serverLevel.sendParticles(ParticleHelper.WISP, x, this.getY() + 0.06, z, 1, 0.015, 0.015, 0.015, 0.0);
            if (this.tickCount % 4 == 0) {
                serverLevel.sendParticles(ParticleHelper.WISP, x, this.getY() + 0.1, z, 1, 0.02, 0.03, 0.02, 0.0);
            }
        }
        serverLevel.sendParticles(ParticleHelper.WISP, this.getX(), this.getY() + 0.12, this.getZ(), 4, radius * 0.18, 0.03, radius * 0.18, 0.0);
        if (this.tickCount % 20 == 0) {
            MagicManager.spawnParticles(
                    serverLevel,
                    new BlastwaveParticleOptions(1.0F, 0.90F, 0.28F, radius * 0.96F),
                    this.getX(),
                    this.getY() + 0.03,
                    this.getZ(),
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0,
                    true
            );
            MagicManager.spawnParticles(serverLevel,
                    ParticleHelper.WISP,
                    this.getX(),
                    this.getY() + 0.1,
                    this.getZ(),
                    12,
                    radius * 0.12,
                    0.04,
                    radius * 0.12,
                    0.03,
                    true);
        }
    }

    private void applyBlessing() {
        float radius = this.getRadius();
        // The box search is only a coarse filter. The distance check below measures with the
        // player's own Y, so it compares horizontal distance only and turns the square into a
        // circle. Example: with radius 6, a player offset (4, 5) is inside the box, but 16 + 25 =
        // 41 > 36, so they are skipped.
        AABB area = this.getBoundingBox().inflate(radius, 2.0, radius);
        List<Player> players = this.level().getEntitiesOfClass(Player.class, area);
        double maxDistanceSqr = radius * radius;
        for (Player player : players) {
            if (!player.isAlive() || player.isSpectator()) {
                continue;
            }
            if (player.distanceToSqr(this.getX(), player.getY(), this.getZ()) > maxDistanceSqr) {
                continue;
            }
            // Each pass adds a fresh instance, so players keep being refreshed while they stay
            // inside. The flags give a non-ambient effect with visible particles and an icon.
            player.addEffect(new MobEffectInstance(
                    ModMobEffects.CUSTODIA_CAELI_BLESSING,
                    this.effectDuration,
                    this.effectAmplifier,
                    false,
                    true,
                    true
            ));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Missing keys read as 0. A radius of 0 and duration of 0 make the sigil discard itself on
        // its first server tick.
        this.setRadius(tag.getFloat("Radius"));
        this.setDuration(tag.getInt("Duration"));
        this.effectDuration = tag.getInt("EffectDuration");
        this.effectAmplifier = tag.getInt("EffectAmplifier");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", this.getRadius());
        tag.putInt("Duration", this.getDuration());
        tag.putInt("EffectDuration", this.effectDuration);
        tag.putInt("EffectAmplifier", this.effectAmplifier);
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return super.getAddEntityPacket(serverEntity);
    }
}
