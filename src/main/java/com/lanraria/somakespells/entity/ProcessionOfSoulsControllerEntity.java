/*
 * Runs a server-side line of timed ground strikes that marches away from where the owner stood at
 * cast time. The constructor fixes the origin and a flat forward direction. Each server tick, tick
 * releases every segment whose activation tick has passed. Each strike finds the ground at its
 * point, shows effects, plays a sound and damages nearby living entities. The recentHits map is
 * shared by all segments, so one entity is damaged at most once per procession. The entity removes
 * itself when the owner is missing or dead, or a few ticks after the last segment.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ProcessionOfSoulsControllerEntity extends Entity {
    private static final int FIRST_STRIKE_TICK = 1;
    /**
     * Segment i fires at tick FIRST_STRIKE_TICK + i * ACTIVATION_INTERVAL, so segment 3 fires at
     * tick 7.
     */
    private static final int ACTIVATION_INTERVAL = 2;
    private static final float HIT_RADIUS = 1.35f;
    private static final float HIT_HEIGHT = 2.75f;
    /**
     * The first segment lands this far ahead of the origin along the direction; later segments add
     * spacing each.
     */
    private static final double START_DISTANCE = 1.75;

    private LivingEntity owner;
    private float damage;
    private int segmentCount;
    private float spacing;
    private double originX;
    private double originY;
    private double originZ;
    private double dirX;
    private double dirZ;
    private int nextSegmentIndex;
    private boolean redSoul;
    /**
     * Keys are ids of entities already damaged by this controller. The map is never cleared, so
     * later segments skip anyone already hit.
     */
    private final Map<Integer, Integer> recentHits = new HashMap<>();

    /**
     * This constructor leaves owner null, so on the server the entity discards itself on its first
     * tick unless the other constructor was used.
     */
    public ProcessionOfSoulsControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public ProcessionOfSoulsControllerEntity(EntityType<?> type, Level level, LivingEntity owner,
                                             float damage, int segmentCount, float spacing, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.segmentCount = segmentCount;
        this.spacing = spacing;
        this.redSoul = redSoul;
        this.originX = owner.getX();
        // The origin uses the bottom of the owner's bounding box, so the ground search below
        // starts from foot level.
        this.originY = owner.getBoundingBox().minY;
        this.originZ = owner.getZ();

        Vec3 look = owner.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0, look.z);
        // When the owner looks almost straight up or down, the flattened look vector is nearly
        // zero and cannot give a usable direction. The direction is then rebuilt from yaw instead;
        // for example, yaw 0 gives (0, 0, 1), which points along +Z.
        if (horizontal.lengthSqr() < 0.0001) {
            float yawRad = owner.getYRot() * Mth.DEG_TO_RAD;
            horizontal = new Vec3(-Math.sin(yawRad), 0, Math.cos(yawRad));
        }
        horizontal = horizontal.normalize();
        this.dirX = horizontal.x;
        this.dirZ = horizontal.z;
        this.setPos(originX, originY, originZ);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is persisted, including owner, so a reloaded controller has a null owner and is
     * discarded on its next server tick.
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
        if (level().isClientSide) {
            return;
        }
        // Strikes need an owner for damage attribution and ally checks, so the procession ends as
        // soon as the owner is gone or dead.
        if (!(level() instanceof ServerLevel serverLevel) || owner == null || !owner.isAlive()) {
            discard();
            return;
        }

        // A loop rather than a single if lets several segments fire in one tick if ticks were
        // skipped. Activation ticks strictly increase, so the loop stops at the first segment
        // still in the future.
        while (nextSegmentIndex < segmentCount && tickCount >= getActivationTick(nextSegmentIndex)) {
            strikeSegment(serverLevel, nextSegmentIndex);
            nextSegmentIndex++;
        }

        // The entity lingers 8 ticks after the last activation. With 5 segments the last fires at
        // tick 9, and the entity is discarded at tick 18. With 0 segments the check uses tick -1
        // and discards at tick 8.
        if (tickCount > getActivationTick(segmentCount - 1) + 8) {
            discard();
        }
    }

    private void strikeSegment(ServerLevel level, int segmentIndex) {
        Vec3 point = getSegmentPoint(segmentIndex);
        float yaw = (float) Math.toDegrees(Math.atan2(dirZ, dirX));

        level.sendParticles(new BlastwaveParticleOptions(redSoul ? 0.95f : 0.28f, redSoul ? 0.08f : 0.98f, redSoul ? 0.10f : 0.92f, 1f),
                point.x, point.y + 0.04, point.z, 1, 0, 0, 0, 0);
        spawnSoulStrikeParticles(level, point, yaw);
        playStrikeSound(level, point, segmentIndex);
        damageEntitiesAt(point);
    }

    private void spawnSoulStrikeParticles(ServerLevel level, Vec3 point, float yaw) {
        BlockPos impactPos = BlockPos.containing(point.x, point.y - 0.2, point.z);

        // Registry lookups return empty when the particle type is not registered, and in that case
        // the particle is simply not sent.
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "soul_strike")).ifPresent(particle ->
                level.sendParticles(particle, point.x, point.y + 2.0, point.z, 1, 0, 0, 0, 0));
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle ->
                level.sendParticles(particle, point.x, point.y + 1.15, point.z, 12, 0.22, 0.45, 0.22, 0.02));

        level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, this.level().getBlockState(impactPos.below())),
                point.x, point.y + 0.03, point.z, 24, 0.42, 0.04, 0.42, 0.03);
    }

    private void playStrikeSound(ServerLevel level, Vec3 point, int segmentIndex) {
        // The sound falls back in order: the registered sound, then the compat swing sound, then
        // the vanilla wither shot.
        SoundEvent soundEvent = getLegendarySound("soul_fly")
                .or(LegendaryMonstersCompat::getPossessedPaladinSwingSound)
                .orElse(SoundEvents.WITHER_SHOOT);
        // Pitch rises 0.035 per segment and is capped at index 6. Segment 0 plays at 0.85, and
        // segment 6 and later play at 1.06.
        float pitch = 0.85f + Math.min(segmentIndex, 6) * 0.035f;
        level.playSound(null, point.x, point.y, point.z, soundEvent, SoundSource.PLAYERS, 0.75f, pitch);
    }

    private void damageEntitiesAt(Vec3 point) {
        // The hit box is a 2.7-block square centered on the strike point, reaching from the ground
        // point up 2.75 blocks.
        AABB hitBox = new AABB(
                point.x - HIT_RADIUS,
                point.y,
                point.z - HIT_RADIUS,
                point.x + HIT_RADIUS,
                point.y + HIT_HEIGHT,
                point.z + HIT_RADIUS
        );
        List<LivingEntity> targets = level().getEntitiesOfClass(
                LivingEntity.class,
                hitBox,
                entity -> entity.isAlive() && entity != owner && !entity.isAlliedTo(owner)
        );

        for (LivingEntity target : targets) {
            if (recentHits.containsKey(target.getId())) {
                continue;
            }
            // Knockback and the hit record are applied only when applyDamage reports success. A
            // target that took no damage can therefore still be hit by a later segment.
            if (DamageSources.applyDamage(
                    target,
                    damage,
                    ModSpells.PROCESSION_OF_SOULS.get().getDamageSource(this, owner))) {
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.24, 0));
                // Setting hurtMarked makes the server send the added upward velocity to clients.
                target.hurtMarked = true;
                recentHits.put(target.getId(), tickCount);
            }
        }
    }

    private Vec3 getSegmentPoint(int segmentIndex) {
        // For example, with spacing 1.5, segment 2 sits 1.75 + 3 = 4.75 blocks from the origin.
        double distance = START_DISTANCE + segmentIndex * spacing;
        double x = originX + dirX * distance;
        double z = originZ + dirZ * distance;
        double y = findGroundY(x, z);
        return new Vec3(x, y, z);
    }

    /**
     * Scans one column from 4 blocks above to 12 blocks below a point 1.5 above the origin height,
     * top to bottom. It returns just above the top of the first block that has a collision shape
     * and a sturdy upper face. A full block at y 63 gives 64.02. If no block qualifies, it falls
     * back to the origin height.
     */
    private double findGroundY(double x, double z) {
        BlockPos center = BlockPos.containing(x, originY + 1.5, z);
        for (int offset = 4; offset >= -12; offset--) {
            BlockPos pos = center.offset(0, offset, 0);
            BlockState state = level().getBlockState(pos);
            if (state.isAir()) {
                continue;
            }
            VoxelShape shape = state.getCollisionShape(level(), pos);
            if (!shape.isEmpty() && state.isFaceSturdy(level(), pos, Direction.UP)) {
                return pos.getY() + shape.max(Direction.Axis.Y) + 0.02;
            }
        }
        return originY;
    }

    private int getActivationTick(int segmentIndex) {
        return FIRST_STRIKE_TICK + segmentIndex * ACTIVATION_INTERVAL;
    }

    /**
     * Returns empty when no particle type is registered under the compat id.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE
                .getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
