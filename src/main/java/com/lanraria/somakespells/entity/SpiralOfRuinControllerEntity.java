/*
 * Lays out a spiral of ground points at construction, then detonates them one after another, and
 * each point keeps its column damaging for a short window. Points and their activation ticks live
 * in two parallel lists that are filled together, and nextExplosionIndex walks them in order on
 * each server tick. All columns share one per-target cooldown and hit cap, so overlapping columns
 * cannot stack hits. Nothing is saved and owner is set only by the full constructor, so a
 * controller with no owner or no points discards itself on its first tick.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.miauczel.legendary_monsters.Particle.custom.Circle;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SpiralOfRuinControllerEntity extends Entity {
    // Minimum ticks between hits on the same entity
    private static final int HIT_COOLDOWN_TICKS = 10;
    // Cap on hits per target across one spiral phase
    private static final int MAX_HITS_PER_TARGET = 3;
    // Horizontal reach of the ground-line hit column
    private static final float HIT_RADIUS = 1.65F;
    // Vertical reach of the ground-line hit column
    private static final float HIT_HEIGHT = 2.8F;

    private LivingEntity owner;
    private float damage;
    /**
     * Index of the next point to detonate; every point before it has already fired.
     */
    private int nextExplosionIndex;
    /**
     * Parallel to activationTicks: index i in each belongs to the same point, and ticks never
     * decrease along the list.
     */
    private final List<Vec3> points = new ArrayList<>();
    private final List<Integer> activationTicks = new ArrayList<>();
    // Last tick each entity was hit (for the per-entity cooldown)
    private final Map<Integer, Integer> recentHits = new HashMap<>();
    // Total hits each entity has taken across the whole phase (for the per-phase cap)
    private final Map<Integer, Integer> hitCounts = new HashMap<>();
    private boolean redSoul;

    public SpiralOfRuinControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public SpiralOfRuinControllerEntity(EntityType<?> type, Level level, LivingEntity owner, Vec3 center, Vec3 direction, float damage, int explosionCount, float maxRadius, boolean redSoul){
        this(type, level);
        this.owner = owner;
        this.damage = damage;
        this.redSoul = redSoul;

        this.setPos(center);
        buildSpiralPoints(center, direction, explosionCount, maxRadius);
    }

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
        if (this.level().isClientSide) return;

        if (!(this.level() instanceof ServerLevel serverLevel) || owner == null || !owner.isAlive() || owner.level() != this.level() || points.isEmpty()) {
            this.discard();
            return;
        }

        // A loop rather than an if, since truncating progress can give several points the same
        // tick; with 96 points about three fire per tick.
        while (nextExplosionIndex < points.size() && tickCount >= getActivationTick(nextExplosionIndex)) {
            strikePoint(serverLevel, points.get(nextExplosionIndex), nextExplosionIndex);
            nextExplosionIndex++;
        }

        // Keep damaging each detonated column for a short window after it fires
        for (int i = 0; i < nextExplosionIndex; i++) {
            // Includes points fired this tick; their strike already hit, and the shared cooldown
            // keeps this second call from hitting the same targets again.
            if ((this.tickCount - getActivationTick(i)) <= HIT_COOLDOWN_TICKS) {
                damageEntitiesAt(points.get(i));
            }
        }

        // Exit if fully exploded, letting the final point linger for half a second before cleanup.
        if (nextExplosionIndex >= points.size() && tickCount > getActivationTick(points.size() - 1) + HIT_COOLDOWN_TICKS) {
            // With the last point at tick 34, the controller is discarded at tick 45, once that
            // column's window has passed.
            this.discard();
        }
    }

    /** Builds spiral points and their activation ticks. */
    private void buildSpiralPoints(Vec3 center, Vec3 dir, int count, float maxRadius) {
        // At least two points, so finalCount - 1 below is never zero; at most 96.
        int finalCount = Math.max(2, Math.min(96, count));
        double clampedMaxRadius = Math.max(1.0, Math.min(12.0, maxRadius));
        double baseAngle = Math.atan2(dir.z, dir.x);

        for (int i = 0; i < finalCount; i++) {
            double progress = (double) i / (double) (finalCount - 1);
            // Radius expands gracefully like a snail shell spiral
            double radius = clampedMaxRadius * Math.sqrt(progress);
            // 2 clean loops around the center
            double angle = baseAngle + progress * Math.PI * 4.0;
            // Example: with 5 points and radius 8, index 2 has progress 0.5, radius about 5.66 and
            // angle base plus two pi, back on the cast direction, and fires at tick 18. Index 4
            // reaches radius 8 at tick 34, and index 0 sits at the center on tick 2.
            double x = center.x + radius * Math.cos(angle);
            double z = center.z + radius * Math.sin(angle);
            // Activations spread over 32 ticks
            int activationTick = 2 + (int) (progress * 32.0);

            // Points with no ground are dropped together with their tick, so list indexes can
            // differ from i and the spiral may end up empty.
            findGroundPoint(x, center.y, z).ifPresent(point -> {
                points.add(point);
                activationTicks.add(activationTick);
            });
        }
    }

    private void strikePoint(ServerLevel serverLevel, Vec3 point, int index) {
        // Red Soul: Red flash. White Soul: Cyan flash
        serverLevel.sendParticles(new Circle.RingData(0.0F, (float) (Math.PI / 2.0), 15, 
                redSoul ? 1.0F : 0.0F, redSoul ? 0.0F : 0.9F, redSoul ? 0.0F : 0.8F, 0.8F, 20.0F, false, Circle.EnumRingBehavior.GROW), 
                point.x, point.y + 0.2, point.z, 1, 0.0, 0.0, 0.0, 0.0);

        // Skipped when the particle is not registered, while the sound below falls back to the
        // vanilla wither shot.
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "soul_strike"))
                .ifPresent(particle -> serverLevel.sendParticles(particle, point.x, point.y + 2.0, point.z, 1, 0.0, 0.0, 0.0, 0.0));

        SoundEvent sound_fly = getLegendarySound("soul_fly").orElse(SoundEvents.WITHER_SHOOT);
        serverLevel.playSound(null, point.x, point.y, point.z, sound_fly, SoundSource.PLAYERS, 0.3F, 1.25F);

        damageEntitiesAt(point);
    }

    /**
     * Damages every living entity standing inside the ground-line hit column directly
     * above this point, with a per-entity cooldown and per-phase cap so each mob takes
     * distinct hits instead of the same one being repeated every tick.
     */
    private void damageEntitiesAt(Vec3 point) {
        AABB hitBox = new AABB(point.x - HIT_RADIUS, point.y, point.z - HIT_RADIUS,
                point.x + HIT_RADIUS, point.y + HIT_HEIGHT, point.z + HIT_RADIUS);
        List<LivingEntity> targets = this.level().getEntitiesOfClass(LivingEntity.class, hitBox,
                target -> target.isAlive() && !target.isSpectator()
                        && target != this.owner && !target.isAlliedTo(this.owner) && !this.owner.isAlliedTo(target));
        for (LivingEntity target : targets) {
            int targetId = target.getId();
            int hitCount = hitCounts.getOrDefault(targetId, 0);
            Integer lastHit = recentHits.get(targetId);
            // Counts and cooldown are keyed by entity id and shared by all columns, so a target in
            // two overlapping columns is still hit at most once per 10 ticks and three times in
            // all.
            if (hitCount >= MAX_HITS_PER_TARGET || (lastHit != null && tickCount - lastHit < HIT_COOLDOWN_TICKS)) {
                continue;
            }
            // Only a hit that deals damage is counted, so a target that takes no damage is tried
            // again on the next tick.
            if (DamageSources.applyDamage(target, damage,
                    ModSpells.SPIRAL_OF_RUIN.get().getDamageSource(this, owner))) {
                // Each hit gives only a small 0.1 upward nudge and no horizontal push.
                target.setDeltaMovement(target.getDeltaMovement().add(0.0D, 0.10D, 0.0D));
                target.hurtMarked = true;
                recentHits.put(targetId, tickCount);
                hitCounts.put(targetId, hitCount + 1);
            }
        }
    }

    private Optional<Vec3> findGroundPoint(double x, double centerY, double z) {
        // Scans down from three blocks above the center height to eight below it, never under the
        // build limit. Example: center y 64.0 starts at block 67, and the last column tested is
        // 56.
        BlockPos column = BlockPos.containing(x, centerY + 3.0, z);
        int minY = Math.max(this.level().getMinBuildHeight(), (int) Math.floor(centerY) - 8);
        // Only the starting column's chunk is checked; if it is not loaded, the point is dropped.
        if (!this.level().hasChunkAt(column)) {
            return Optional.empty();
        }
        do {
            BlockPos below = column.below();
            BlockState belowState = this.level().getBlockState(below);
            // The point lands on the first column whose block below has a sturdy top face.
            if (belowState.isFaceSturdy(this.level(), below, Direction.UP)) {
                double surfaceOffset = 0.0;
                // Stand on top of any partial block occupying the column
                BlockState state = this.level().getBlockState(column);
                if (!state.isAir()) {
                    VoxelShape shape = state.getCollisionShape(this.level(), column);
                    if (!shape.isEmpty()) {
                        // Lifts the point to the top of a non-empty collision shape in the column
                        // itself, such as 0.5 for a bottom slab; air or shapeless blocks leave it
                        // at the block's base.
                        surfaceOffset = shape.max(Direction.Axis.Y);
                    }
                }
                return Optional.of(new Vec3(x, column.getY() + surfaceOffset, z));
            }
            column = column.below();
        } while (column.getY() >= minY);
        return Optional.empty();
    }

    private int getActivationTick(int index) {
        return activationTicks.get(index);
    }

    /**
     * Empty when the id is not a registered particle type, so the caller sends nothing.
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
