/*
 * Runs a timed grave-sigil field on the server only: it pins itself to ground level, keeps
 * redrawing a pulsing ring, damages living non-allied creatures standing in a 4.5-block circle
 * every 10 ticks, and fires four strike waves. Construction fixes the owner, damage, palette and a
 * horizontal forward/right basis. tick() decides what happens each tick from tickCount alone, so
 * timing is fully deterministic. Wave points are built from the basis and dropped onto solid
 * ground by findGroundY. Nothing is saved to disk, so an entity restored from a save has no owner
 * and removes itself on its first server tick.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.ArrayList;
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

public class GraveSigilControllerEntity extends Entity {
    /**
     * Tick of the first strike wave and of the first damage pass; later waves are WAVE_INTERVAL
     * apart, giving wave ticks 1, 17, 33 and 49 for TOTAL_WAVES = 4.
     */
    private static final int FIRST_WAVE_TICK = 1;
    private static final int WAVE_INTERVAL = 16;
    private static final int TOTAL_WAVES = 4;
    /**
     * Discarding happens only once tickCount exceeds this, so tick 81 still runs and gets the last
     * damage pass ((81 - 1) % 10 == 0).
     */
    public static final int DURATION_TICKS = 81;
    public static final float FIELD_RADIUS = 4.5f;
    /**
     * How far above the target's own ground a bounding box may start and still be hit; boxes may
     * also reach down to 0.25 below that ground.
     */
    private static final float HIT_HEIGHT = 2.75f;
    /**
     * Serves both as the spacing of damage passes and as the per-target minimum gap between hits.
     */
    private static final int HIT_COOLDOWN_TICKS = 10;
    /**
     * Offsets, in blocks along the forward/right basis, of the wave strike points; a diagonal
     * point lies about 2.69 blocks from the centre (sqrt(1.9² + 1.9²)).
     */
    private static final double CARDINAL_DISTANCE = 2.6D;
    private static final double DIAGONAL_FORWARD = 1.9D;
    private static final double DIAGONAL_RIGHT = 1.9D;

    /**
     * Held only in memory; a null or dead owner ends the field, and the owner plus its allies are
     * never damaged.
     */
    private LivingEntity owner;
    private float damage;
    private double centerX;
    private double centerY;
    private double centerZ;
    /**
     * Unit horizontal forward vector and its perpendicular right vector, used by offsetPoint to
     * place strike points relative to the caster's facing.
     */
    private double forwardX;
    private double forwardZ;
    private double rightX;
    private double rightZ;
    /**
     * Entity id to the tickCount of that target's last successful hit; entries are never removed
     * while the field exists.
     */
    private final Map<Integer, Integer> recentHits = new HashMap<>();
    /**
     * Selects the red colour set for every particle and the red variant of the particle ids from
     * RedSoulHelper.
     */
    private boolean redSoul;

    public GraveSigilControllerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public GraveSigilControllerEntity(EntityType<?> entityType, Level level, LivingEntity owner, Vec3 center, Vec3 look, float damage, boolean redSoul) {
        this(entityType, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;

        // The look vector is flattened; if it was nearly vertical (squared length under 1.0E-4)
        // the owner's yaw is used instead, with yaw 0 giving forward (0, 0, 1).
        Vec3 horizontalLook = new Vec3(look.x, 0, look.z);
        if (horizontalLook.lengthSqr() < 1.0E-4D) {
            float yawRadians = owner.getYRot() * Mth.DEG_TO_RAD;
            horizontalLook = new Vec3(-Math.sin(yawRadians), 0, Math.cos(yawRadians));
        }
        horizontalLook = horizontalLook.normalize();
        this.forwardX = horizontalLook.x;
        this.forwardZ = horizontalLook.z;
        // Right is forward turned a quarter turn: for forward (1, 0) it becomes (0, 1).
        this.rightX = -horizontalLook.z;
        this.rightZ = horizontalLook.x;

        this.centerX = center.x;
        this.centerZ = center.z;
        // Only Y is snapped to ground; X and Z keep the requested centre, and this Y is the base
        // height for every later ground search.
        this.centerY = findGroundY(center.x, center.y, center.z);
        this.setPos(this.centerX, this.centerY, this.centerZ);
    }

    /**
     * No synced data and, below, no saved data: clients only need the entity to exist, and all
     * visible effects come from the server.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
    }

    @Override
    public void tick() {
        super.tick();
        // All logic and effects are server-side; the client copy does nothing.
        if (this.level().isClientSide) {
            return;
        }
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            discard();
            return;
        }
        if (this.owner == null || !this.owner.isAlive()) {
            discard();
            return;
        }
        if (this.tickCount > DURATION_TICKS) {
            discard();
            return;
        }

        // Ring redraws happen at tick 1 and every tick that is a multiple of 4 (4, 8, 12 …).
        if (this.tickCount == FIRST_WAVE_TICK || (this.tickCount & 3) == 0) {
            this.spawnCenterSigil(serverLevel);
        }

        // Fires at ticks 1, 11, 21 … 81; tick 0 is skipped because Java's -1 % 10 is -1, not 0.
        if ((this.tickCount - FIRST_WAVE_TICK) % HIT_COOLDOWN_TICKS == 0) {
            damageField();
        }

        for (int waveIndex = 0; waveIndex < TOTAL_WAVES; waveIndex++) {
            int waveTick = this.getWaveTick(waveIndex);
            if (this.tickCount == waveTick) {
                // Even waves (ticks 1 and 33) strike the centre plus four cardinal points; odd
                // waves (17 and 49) strike the four diagonals.
                boolean firstPattern = (waveIndex & 1) == 0;
                this.strikeWave(serverLevel, firstPattern ? this.firstWavePoints() : this.secondWavePoints());
            }
        }
    }

    /**
     * A wave plays one sound and one large burst at the centre, then draws the effects for each
     * point; strikes are purely visual, since damage comes only from damageField.
     */
    private void strikeWave(ServerLevel serverLevel, List<Vec3> points) {
        this.playSigilSound(serverLevel, this.getCenterPoint());
        this.spawnWaveBurst(serverLevel, this.getCenterPoint(), 4.5F);
        for (Vec3 point : points) {
            this.strikePoint(serverLevel, point);
        }
    }

    /**
     * Draws two stacked coloured blastwave rings, optional soul particles from the other mod, and
     * block-break dust of the block found below markerPos.
     */
    private void strikePoint(ServerLevel serverLevel, Vec3 point) {
        BlockPos markerPos = BlockPos.containing(point.x, point.y - 0.2D, point.z);
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 0.88F : 0.18F, this.redSoul ? 0.04F : 0.92F, this.redSoul ? 0.07F : 0.88F, 0.95F),
                point.x,
                point.y + 0.05D,
                point.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 1.0F : 0.74F, this.redSoul ? 0.28F : 1.0F, this.redSoul ? 0.25F : 0.95F, 0.55F),
                point.x,
                point.y + 0.08D,
                point.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        // Both soul effects are skipped silently when the particle id is not registered.
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "soul_strike"))
                .ifPresent(particle -> serverLevel.sendParticles(
                        particle,
                        point.x,
                        point.y + 2.0D,
                        point.z,
                        1,
                        0.0D,
                        0.0D,
                        0.0D,
                        0.0D
                ));
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "ghostly_soul"))
                .ifPresent(particle -> {
                    serverLevel.sendParticles(particle, point.x, point.y + 1.1D, point.z, 10, 0.2D, 0.4D, 0.2D, 0.02D);
                    serverLevel.sendParticles(particle, point.x, point.y + 0.3D, point.z, 12, 0.28D, 0.18D, 0.28D, 0.03D);
                });

        serverLevel.sendParticles(
                new BlockParticleOption(ParticleTypes.BLOCK, this.level().getBlockState(markerPos.below())),
                point.x,
                point.y + 0.03D,
                point.z,
                20,
                0.35D,
                0.04D,
                0.35D,
                0.03D
        );
    }

    /**
     * Outer ring always matches FIELD_RADIUS, so the visible edge equals the damage edge.
     */
    private void spawnCenterSigil(ServerLevel serverLevel) {
        Vec3 center = this.getCenterPoint();
        float outerRadius = FIELD_RADIUS;
        // Oscillates between 1.4 and 1.8, giving the inner ring a pulse.
        float innerRadius = 1.6F + 0.2F * (float) Math.sin(this.tickCount * 0.3F);

        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 0.68F : 0.10F, this.redSoul ? 0.02F : 0.68F, this.redSoul ? 0.04F : 0.70F, outerRadius),
                center.x,
                center.y + 0.04D,
                center.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 1.0F : 0.62F, this.redSoul ? 0.20F : 0.98F, this.redSoul ? 0.18F : 0.90F, innerRadius),
                center.x,
                center.y + 0.08D,
                center.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );

        // Only true on the 4-tick cadence, so the first draw at tick 1 gets no ring particle; its
        // size works out to 16 + 4.5 × 2.5 = 27.25.
        if ((this.tickCount & 3) == 0) {
            serverLevel.sendParticles(
                    new RingParticleOptions(0.0F, (float) Math.PI / 2.0F, 20, this.redSoul ? 210 : 86, this.redSoul ? 24 : 236, this.redSoul ? 30 : 204, 1.0F, 16.0F + outerRadius * 2.5F, false, 0),
                    center.x,
                    center.y + 0.12D,
                    center.z,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
    }

    /**
     * With radius 4.5 the inner ring is 4.5 × 0.66 = 2.97.
     */
    private void spawnWaveBurst(ServerLevel serverLevel, Vec3 center, float radius) {
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 0.85F : 0.22F, this.redSoul ? 0.04F : 0.95F, this.redSoul ? 0.07F : 0.88F, radius),
                center.x,
                center.y + 0.04D,
                center.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(this.redSoul ? 1.0F : 0.74F, this.redSoul ? 0.25F : 1.0F, this.redSoul ? 0.22F : 0.95F, radius * 0.66F),
                center.x,
                center.y + 0.08D,
                center.z,
                1,
                0.0D,
                0.0D,
                0.0D,
                0.0D,
                true
        );
        this.getLegendaryParticle(RedSoulHelper.particle(this.redSoul, "ghostly_soul"))
                .ifPresent(particle -> serverLevel.sendParticles(
                        particle,
                        center.x,
                        center.y + 0.9D,
                        center.z,
                        18,
                        0.7D,
                        0.25D,
                        0.7D,
                        0.03D
                ));
    }

    private void playSigilSound(ServerLevel serverLevel, Vec3 point) {
        // Falls back to the vanilla totem sound when the other mod's sound is absent.
        SoundEvent soundEvent = this.getLegendarySound("soul_fly").orElse(SoundEvents.TOTEM_USE);
        serverLevel.playSound(null, point.x, point.y, point.z, soundEvent, SoundSource.PLAYERS, 0.85F, 0.9F);
    }

    /**
     * Gathers candidates in a square box that reaches 16 blocks below and 10.75 above the centre,
     * then narrows them to a circle, a grounded check and the per-target cooldown.
     */
    private void damageField() {
        AABB damageBox = new AABB(
                this.centerX - FIELD_RADIUS,
                this.centerY - 16.0D,
                this.centerZ - FIELD_RADIUS,
                this.centerX + FIELD_RADIUS,
                this.centerY + 8.0D + HIT_HEIGHT,
                this.centerZ + FIELD_RADIUS
        );

        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, damageBox, entity -> entity.isAlive()
                && entity != this.owner
                && !entity.isAlliedTo(this.owner));

        for (LivingEntity target : targets) {
            AABB box = target.getBoundingBox();
            // Distance from the centre to the nearest edge of the target's box on each axis, zero
            // when the centre lies within its span; a box with minX = centreX + 3 gives 3.
            double horizontalDistance = Math.max(box.minX - this.centerX, Math.max(0.0D, this.centerX - box.maxX));
            double depthDistance = Math.max(box.minZ - this.centerZ, Math.max(0.0D, this.centerZ - box.maxZ));
            double horizontalDistanceSquared = horizontalDistance * horizontalDistance + depthDistance * depthDistance;
            // Compared squared against 4.5² = 20.25, so any box partly inside the circle counts.
            if (horizontalDistanceSquared > FIELD_RADIUS * FIELD_RADIUS) {
                continue;
            }
            // Only targets close to the ground beneath them are hit
            double targetGroundY = this.findTargetGroundY(target);
            // Uses the target's own ground, not the sigil's height, so creatures on nearby ledges
            // can be hit while ones jumping high above their floor are not.
            if (box.maxY < targetGroundY - 0.25D || box.minY > targetGroundY + HIT_HEIGHT) {
                continue;
            }
            Integer lastHitTick = this.recentHits.get(target.getId());
            // Because damage passes are exactly 10 ticks apart, the gap equals 10 and passes; this
            // check only matters if passes become more frequent.
            if (lastHitTick != null && this.tickCount - lastHitTick < HIT_COOLDOWN_TICKS) {
                continue;
            }
            // A hit is recorded only when applyDamage reports success, so a blocked or cancelled
            // hit does not start the cooldown.
            if (DamageSources.applyDamage(target, this.damage, ModSpells.GRAVE_SIGIL.get().getDamageSource(this, this.owner))) {
                this.recentHits.put(target.getId(), this.tickCount);
            }
        }
    }

    /**
     * Looks from the block at the feet (plus 0.1) down through four more blocks for the first
     * collision top not above feet + 0.25; standing on a full block at y 64 gives feet 65.0, start
     * y 65, and a match at y 64 with surface 65.0.
     */
    private double findTargetGroundY(LivingEntity target) {
        double feetY = target.getBoundingBox().minY;
        BlockPos startPos = BlockPos.containing(target.getX(), feetY + 0.1D, target.getZ());
        for (int offset = 0; offset <= 4; offset++) {
            BlockPos blockPos = startPos.below(offset);
            VoxelShape collisionShape = this.level().getBlockState(blockPos).getCollisionShape(this.level(), blockPos);
            if (collisionShape.isEmpty()) {
                continue;
            }
            double surfaceY = blockPos.getY() + collisionShape.max(Direction.Axis.Y);
            if (surfaceY <= feetY + 0.25D) {
                return surfaceY;
            }
        }
        // Targets with no floor found within five blocks, such as flying ones, are judged against
        // the sigil's centre height.
        return this.centerY;
    }

    private List<Vec3> firstWavePoints() {
        List<Vec3> points = new ArrayList<>();
        points.add(this.getCenterPoint());
        points.add(this.offsetPoint(CARDINAL_DISTANCE, 0));
        points.add(this.offsetPoint(-CARDINAL_DISTANCE, 0));
        points.add(this.offsetPoint(0, CARDINAL_DISTANCE));
        points.add(this.offsetPoint(0, -CARDINAL_DISTANCE));
        return points;
    }

    private List<Vec3> secondWavePoints() {
        List<Vec3> points = new ArrayList<>();
        points.add(this.offsetPoint(DIAGONAL_FORWARD, DIAGONAL_RIGHT));
        points.add(this.offsetPoint(DIAGONAL_FORWARD, -DIAGONAL_RIGHT));
        points.add(this.offsetPoint(-DIAGONAL_FORWARD, DIAGONAL_RIGHT));
        points.add(this.offsetPoint(-DIAGONAL_FORWARD, -DIAGONAL_RIGHT));
        return points;
    }

    private Vec3 getCenterPoint() {
        return new Vec3(this.centerX, this.centerY, this.centerZ);
    }

    /**
     * Converts basis coordinates to world X/Z, then re-snaps Y with a fresh ground search starting
     * from the centre height.
     */
    private Vec3 offsetPoint(double forward, double right) {
        double x = this.centerX + this.forwardX * forward + this.rightX * right;
        double z = this.centerZ + this.forwardZ * forward + this.rightZ * right;
        double y = this.findGroundY(x, this.centerY, z);
        return new Vec3(x, y, z);
    }

    /**
     * Searches a 22-block column from 5 above to 16 below the block at baseY + 1.5; the qualifying
     * block nearest the floor level two below that start wins, and the result sits 0.02 above its collision top.
     */
    private double findGroundY(double x, double baseY, double z) {
        // Scan outward from the floor level for the nearest block with a sturdy, uncovered top face
        BlockPos startPos = BlockPos.containing(x, baseY + 1.5D, z);
        for (int step = 0; step <= 21; step++) {
            // Offsets -2, -1, -3, 0, -4, 1 … -8, 5, then -9 down to -16.
            int offset = step <= 13 ? ((step & 1) == 0 ? -2 - step / 2 : -2 + (step + 1) / 2) : 5 - step;
            BlockPos currentPos = startPos.offset(0, offset, 0);
            BlockState state = this.level().getBlockState(currentPos);
            if (state.isAir()) {
                continue;
            }
            VoxelShape shape = state.getCollisionShape(this.level(), currentPos);
            if (shape.isEmpty()) {
                continue;
            }
            // Requires a sturdy upper face, so slabs, fences and other partial tops are passed
            // over in favour of full ground.
            if (!state.isFaceSturdy(this.level(), currentPos, Direction.UP)) {
                continue;
            }
            BlockPos abovePos = currentPos.above();
            if (!this.level().getBlockState(abovePos).getCollisionShape(this.level(), abovePos).isEmpty()) {
                continue;
            }
            return currentPos.getY() + shape.max(Direction.Axis.Y) + 0.02D;
        }
        // With no qualifying block in range, the height given by the caller is kept unchanged.
        return baseY;
    }

    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        // Empty when the other mod does not register the id, which every caller treats as "skip
        // this effect".
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        return BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path));
    }

    private int getWaveTick(int waveIndex) {
        return FIRST_WAVE_TICK + waveIndex * WAVE_INTERVAL;
    }

    /**
     * Plain vanilla spawn packet; the client rebuilds the entity through the two-argument
     * constructor.
     */
    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
