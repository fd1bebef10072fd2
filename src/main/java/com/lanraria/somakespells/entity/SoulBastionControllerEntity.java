/*
 * A short-lived, server-driven controller for a two-wave shield attack centered on the ground
 * beneath its owner. At fixed tick counts it spawns a ring of eight shields far out that travel
 * inward to the center. It then spawns a second ring of eight close in, rotated by one step, whose
 * shields travel outward. Each strike adds blastwave, ring and sound effects, and a growing center
 * pulse fires every four ticks. The controller is passed to every shield it spawns and keeps a
 * per-target table of hit counts and times, which canHitTarget and recordSuccessfulHit read and
 * update. Owner, damage and center live only in fields and are never saved.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * 指挥灵魂盾阵的控制器。
 */
public class SoulBastionControllerEntity extends Entity {
    /**
     * Points around a full circle; each wave uses every other one, so the two waves together cover
     * all sixteen angles.
     */
    private static final int TOTAL_POINTS = 16;
    private static final int WAVES_TOTAL = 2;
    /**
     * Schedule: the outer strike fires at tickCount 1, the inner strike 12 ticks later, and
     * removal follows once tickCount passes END_TICK.
     */
    private static final int OUTER_STRIKE_TICK = 1;
    private static final int INNER_STRIKE_TICK = 13;
    private static final int END_TICK = 21;
    /**
     * Outer ring radius in blocks; the inner ring is much tighter and its shields move outward
     * instead of inward.
     */
    private static final double OUTER_RADIUS = 12.0;
    private static final double INNER_RADIUS = 2.0;
    /**
     * Each target may be hit at most twice, with at least ten game ticks between hits.
     */
    private static final int MAX_HITS_PER_TARGET = 2;
    private static final int HIT_COOLDOWN_TICKS = 10;

    /**
     * Keyed by target UUID and held only while this controller exists, since nothing is saved.
     */
    private final Map<UUID, TargetHits> targetHits = new HashMap<>();
    private LivingEntity owner;
    private float damage;
    private double centerX;
    private double centerY;
    private double centerZ;
    private boolean redSoul;

    public SoulBastionControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        // noPhysics lets the controller ignore block collision; it only anchors position and
        // timing.
        this.noPhysics = true;
    }

    /**
     * Server-side constructor: the center is the owner's horizontal position, with Y snapped to
     * the ground found near the owner's feet.
     */
    public SoulBastionControllerEntity(EntityType<?> type, Level level, LivingEntity owner, float damage, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;
        this.centerX = owner.getX();
        this.centerZ = owner.getZ();
        this.centerY = findGroundY(owner.getX(), owner.getY(), owner.getZ());
        this.setPos(this.centerX, this.centerY, this.centerZ);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is persisted, so after a reload the owner stays null and tick discards the entity.
     */
    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void tick() {
        super.tick();
        // The client copy does nothing; all effects and shields come from the server.
        if (this.level().isClientSide) {
            return;
        }

        // Also catches an instance built without an owner and an owner that dies mid-cast, ending
        // the attack early.
        if (!(this.level() instanceof ServerLevel serverLevel) || this.owner == null || !this.owner.isAlive()) {
            this.discard();
            return;
        }

        // Pulses at tickCount 4, 8, 12, 16 and 20 before removal.
        if (this.tickCount >= OUTER_STRIKE_TICK && (this.tickCount & 3) == 0) {
            spawnCenterPulse(serverLevel);
        }

        if (this.tickCount == OUTER_STRIKE_TICK) {
            spawnReleaseBurst(serverLevel, (float) OUTER_RADIUS, true);
            playShieldSmash(serverLevel, 1.0f);
            spawnSoulShieldRing(serverLevel, 0, OUTER_RADIUS, false);
        }

        // The inner burst uses 2.1 times the inner radius, 4.2 blocks, so the visual is wider than
        // the 2-block shield ring.
        if (this.tickCount == INNER_STRIKE_TICK) {
            spawnReleaseBurst(serverLevel, (float) INNER_RADIUS * 2.1f, false);
            playShieldSmash(serverLevel, 0.92f);
            spawnSoulShieldRing(serverLevel, 1, INNER_RADIUS, true);
        }

        // With END_TICK 21, the entity is removed on the tick where tickCount reaches 22.
        if (this.tickCount > END_TICK) {
            this.discard();
        }
    }

    /**
     * A first hit on a target is always allowed; after that, both limits must hold. E.g. after a
     * hit at game time 100, time 105 is refused and 110 is allowed, and after that second hit the
     * target is refused for the rest of this controller's life.
     */
    boolean canHitTarget(UUID targetId, long gameTime) {
        TargetHits hits = targetHits.get(targetId);
        return hits == null || hits.count < MAX_HITS_PER_TARGET && gameTime - hits.lastHitTime >= HIT_COOLDOWN_TICKS;
    }

    /**
     * Creates the entry on a first hit, then counts one hit and stamps its game time for
     * canHitTarget to read.
     */
    void recordSuccessfulHit(UUID targetId, long gameTime) {
        TargetHits hits = targetHits.computeIfAbsent(targetId, id -> new TargetHits());
        hits.count++;
        hits.lastHitTime = gameTime;
    }

    private void spawnCenterPulse(ServerLevel serverLevel) {
        // Progress rises from 0 to 1 by INNER_STRIKE_TICK and then stays at 1; e.g. tickCount 8
        // gives about 0.615, an outer radius near 3.32 and an inner radius near 1.54.
        float progress = Math.min(1.0f, this.tickCount / (float) INNER_STRIKE_TICK);
        float outerRadius = 1.6f + progress * 2.8f;
        float innerRadius = 0.8f + progress * 1.2f;
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.68F : 0.10F, redSoul ? 0.02F : 0.68F, redSoul ? 0.04F : 0.72F, outerRadius),
                centerX, centerY + 0.03, centerZ, 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0F : 0.72F, redSoul ? 0.22F : 0.98F, redSoul ? 0.18F : 0.92F, innerRadius),
                centerX, centerY + 0.08, centerZ, 1, 0, 0, 0, 0, true);
        if ((this.tickCount & 3) == 0) {
            serverLevel.sendParticles(new RingParticleOptions(0, (float) (Math.PI / 2.0D), 22,
                            redSoul ? 210 : 86, redSoul ? 24 : 236, redSoul ? 30 : 204,
                            1.0f, 18.0f + outerRadius * 2.8f, false, 0),
                    centerX, centerY + 0.12, centerZ, 1, 0, 0, 0, 0);
            // The soul particle is sent only when its id is found in the particle registry;
            // otherwise this step does nothing.
            getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle -> serverLevel.sendParticles(particle,
                    centerX, centerY + 0.8, centerZ, 8, 0.45, 0.18, 0.45, 0.02));
        }
    }

    /**
     * Two blastwaves, the second at 70% of the radius, plus a ring whose size and final argument
     * depend on shrink.
     */
    private void spawnReleaseBurst(ServerLevel serverLevel, float radius, boolean shrink) {
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.86F : 0.18F, redSoul ? 0.04F : 0.92F, redSoul ? 0.07F : 0.88F, radius),
                centerX, centerY + 0.04, centerZ, 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0F : 0.76F, redSoul ? 0.25F : 1.0F, redSoul ? 0.22F : 0.95F, radius * 0.7f),
                centerX, centerY + 0.08, centerZ, 1, 0, 0, 0, 0, true);
        serverLevel.sendParticles(new RingParticleOptions(0, (float) (Math.PI / 2.0D), 26,
                        redSoul ? 210 : 86, redSoul ? 24 : 236, redSoul ? 30 : 204,
                        1.0f, shrink ? 28.0f : 22.0f, false, shrink ? 1 : 2),
                centerX, centerY + 0.16, centerZ, 1, 0, 0, 0, 0);
    }

    private void spawnSoulShieldRing(ServerLevel serverLevel, int waveIndex, double radius, boolean outward) {
        // step is 22.5 degrees. Points in one wave sit two steps (45 degrees) apart, and wave 1 is
        // shifted by one step so its shields fall between those of wave 0.
        double step = (Math.PI * 2.0D) / TOTAL_POINTS;
        int pointsThisWave = TOTAL_POINTS / 2;
        // Fixed angular offset shared by both waves, rotating the whole pattern.
        double base = -0.41887902047863906;
        double waveOffset = waveIndex * step;
        for (int i = 0; i < pointsThisWave; i++) {
            double angle = base + waveOffset + i * (step * 2.0D);
            double spawnX = centerX + Math.cos(angle) * radius;
            double spawnZ = centerZ + Math.sin(angle) * radius;
            // Each shield gets its own ground height, so the rings follow uneven terrain around
            // the center.
            double spawnY = findGroundY(spawnX, centerY, spawnZ);
            Vec3 destination;
            if (outward) {
                // Radial direction from the center; inner spawns sit 2 blocks out, so this vector
                // is never zero here.
                Vec3 dir = new Vec3(spawnX - centerX, 0.0, spawnZ - centerZ).normalize();
                // Outward shields head 8 blocks further along that direction and keep their spawn
                // height; inward shields head to the center at center height.
                destination = new Vec3(spawnX + dir.x * 8.0, spawnY, spawnZ + dir.z * 8.0);
            } else {
                destination = new Vec3(centerX, centerY, centerZ);
            }
            SoulBastionShieldEntity shield = new SoulBastionShieldEntity(serverLevel, this, owner,
                    new Vec3(spawnX, spawnY, spawnZ), destination, damage, outward, redSoul);
            serverLevel.addFreshEntity(shield);
        }
    }

    private void playShieldSmash(ServerLevel serverLevel, float pitch) {
        // Falls back to the vanilla shield-block sound when the named sound is not registered.
        SoundEvent soundEvent = getLegendarySound("soul_shield_smash").orElse(SoundEvents.SHIELD_BLOCK);
        serverLevel.playSound(null, centerX, centerY, centerZ, soundEvent, SoundSource.PLAYERS, 1.0f, pitch);
    }

    private double findGroundY(double x, double baseY, double z) {
        // Scans from the block containing baseY + 1.5, from 5 above it down to 16 below, and takes
        // the first block from the top with a non-empty collision shape and a sturdy top face. A
        // solid block overhead in that range therefore wins over the floor. E.g. with baseY 64.0
        // and open air above, a full block at 63 returns 64.02.
        BlockPos center = BlockPos.containing(x, baseY + 1.5, z);
        for (int offset = 5; offset >= -16; offset--) {
            BlockPos pos = center.offset(0, offset, 0);
            BlockState state = level().getBlockState(pos);
            if (!state.isAir()) {
                VoxelShape shape = state.getCollisionShape(level(), pos);
                if (!shape.isEmpty() && state.isFaceSturdy(level(), pos, Direction.UP)) {
                    return pos.getY() + shape.max(Direction.Axis.Y) + 0.02;
                }
            }
        }
        // No supporting block in range, so the given height is kept.
        return baseY;
    }

    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        // Looks up a particle type by the id LegendaryMonstersCompat.id builds; the result is
        // empty when that type is not registered.
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    /**
     * 记录每个目标被盾命中的次数和最近一次命中时间。
     */
    private static class TargetHits {
        private int count;
        private long lastHitTime;
    }
}
