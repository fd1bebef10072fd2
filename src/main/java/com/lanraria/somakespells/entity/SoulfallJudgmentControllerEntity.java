/*
 * Runs a spell effect on the server that follows its caster for 60 ticks. On tick 1 it halts the
 * caster, plays the impact effects and damages enemies within 3 blocks. On ticks 1, 13 and 25 it
 * spawns waves of blade entities, aimed at the nearest targets or at ground points around the
 * caster. Blades call back into canBladeHit and recordBladeHit, so each target takes at most three
 * blade hits, at least 10 game ticks apart. Only the owner UUID is saved. The owner reference is
 * looked up again from it when missing, and the entity discards itself once the owner is gone,
 * dead or in another level.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.miauczel.legendary_monsters.Particle.custom.Circle;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.miauczel.legendary_monsters.util.ParticleUtils;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SoulfallJudgmentControllerEntity extends Entity {
    private LivingEntity owner;
    private UUID ownerId;
    private float impactDamage;
    private float bladeDamage;
    private boolean redSoul;
    /**
     * Per-target blade hit counts. lastBladeHits holds the game time of the latest hit, and the
     * impact also writes to it.
     */
    private final Map<UUID, Integer> bladeHits = new HashMap<>();
    private final Map<UUID, Long> lastBladeHits = new HashMap<>();

    public SoulfallJudgmentControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        // The entity never moves on its own; tick snaps it to the owner's position.
        this.noPhysics = true;
    }

    public SoulfallJudgmentControllerEntity(EntityType<?> type, Level level, LivingEntity owner,
                                             float impactDamage, float bladeDamage, boolean redSoul) {
        this(type, level);
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.impactDamage = impactDamage;
        this.bladeDamage = bladeDamage;
        this.redSoul = redSoul;
        setPos(owner.position());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            this.ownerId = tag.getUUID("Owner");
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (this.ownerId != null) {
            tag.putUUID("Owner", this.ownerId);
        }
    }

    @Override
    public void tick() {
        super.tick();
        // All logic runs on the server only; the client copy does nothing.
        if (this.level().isClientSide) {
            return;
        }
        resolveOwner();
        // The owner is checked before anything else, so every later step can dereference it
        // without a null check.
        if (!(this.level() instanceof ServerLevel serverLevel) || this.owner == null
                || !this.owner.isAlive() || this.owner.level() != this.level()) {
            discard();
            return;
        }

        setPos(this.owner.position());
        if (this.tickCount == 1) {
            performImpact(serverLevel);
        }
        // The wave index is (tick - 1) / 12: 0, 1 and 2 for ticks 1, 13 and 25. Each wave turns
        // the ring angles by a further pi/9.
        if (this.tickCount == 1 || this.tickCount == 13 || this.tickCount == 25) {
            spawnFallingBlades(serverLevel, (this.tickCount - 1) / 12);
        }
        if (this.tickCount >= 60) {
            discard();
        }
    }

    private void performImpact(ServerLevel serverLevel) {
        // Setting hurtMarked makes the server send the zeroed velocity to the owner's client.
        // Resetting fall distance cancels any pending fall damage.
        this.owner.setDeltaMovement(Vec3.ZERO);
        this.owner.hurtMarked = true;
        this.owner.resetFallDistance();

        serverLevel.playSound(null, this.owner.blockPosition(), SoundEvents.TOTEM_USE,
                this.owner.getSoundSource(), 1.0F, 0.75F);
        spawnImpactRing(serverLevel);
        CameraShakeEntity.cameraShake(serverLevel, this.owner.position(), 20.0F, 0.25F, 0, 20);
        ParticleUtils.controlledSmashParticles(this.owner, 0.0F, 0.0F, 0.0F, 7.5F, 3.0F);

        // The box is inflated by 3, and the filter then keeps only entities whose true distance is
        // at most 3, which drops the box corners.
        AABB area = this.owner.getBoundingBox().inflate(3.0, 3.0, 3.0);
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area,
                target -> isValidTarget(target) && target.distanceTo(this.owner) <= 3.0F);
        for (LivingEntity target : targets) {
            if (DamageSources.applyDamage(target, this.impactDamage,
                    ModSpells.SOULFALL_JUDGMENT.get().getDamageSource(this, this.owner))) {
                // Recording the impact time means canBladeHit rejects blades on this target for
                // the next 10 ticks, but it doesn't count toward the three-hit cap.
                lastBladeHits.put(target.getUUID(), this.level().getGameTime());
                double dx = target.getX() - this.owner.getX();
                double dz = target.getZ() - this.owner.getZ();
                // The knockback direction is horizontal and normalized, and the 0.1 floor avoids
                // dividing by zero for a target straight above the owner. Example: dx=3, dz=4
                // gives distance 5 and a push of (0.09, 0.10, 0.12).
                double distance = Math.max(Math.sqrt(dx * dx + dz * dz), 0.1);
                target.push(dx / distance * 0.15, 0.10, dz / distance * 0.15);
                target.hurtMarked = true;
            }
        }
    }

    private void spawnImpactRing(ServerLevel serverLevel) {
        Vec3 center = this.owner.position();
        serverLevel.sendParticles(
                new Circle.RingData(0.0F, (float) (Math.PI / 2.0D), 35,
                        this.redSoul ? 1.0F : 0.25F,
                        this.redSoul ? 0.0F : 1.0F,
                        this.redSoul ? 0.0F : 0.75F,
                        1.0F, 60.0F, false, Circle.EnumRingBehavior.GROW),
                center.x, this.owner.getY() + 0.2, center.z, 1, 0.0, 0.0, 0.0, 0.0);

        BlockState state = serverLevel.getBlockState(this.owner.getOnPos());
        // Block debris is skipped when the block under the owner doesn't render, such as air.
        if (state.getRenderShape() == RenderShape.INVISIBLE) {
            return;
        }
        int count = 80 + this.random.nextInt(12);
        for (int i = 0; i < count; i++) {
            // The angle grows by one radian per particle, so roughly 80 particles scatter around a
            // 5-block circle instead of being evenly spaced. With a count of 0, sendParticles
            // treats the offsets as a velocity direction scaled by the final 1.0.
            double angle = Math.toRadians(this.owner.yBodyRot) + i;
            double x = center.x + 5.0 * Math.sin(Math.PI + angle);
            double z = center.z + 5.0 * Math.cos(angle);
            serverLevel.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    x, this.owner.getY() + 0.3, z,
                    0,
                    this.random.nextGaussian() * 0.07,
                    1.0 + this.random.nextGaussian() * 0.07,
                    this.random.nextGaussian() * 0.07,
                    1.0);
        }
    }

    private void spawnFallingBlades(ServerLevel serverLevel, int wave) {
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class,
                this.owner.getBoundingBox().inflate(10.0, 5.0, 10.0), this::isValidTarget);
        // Nearest first, so the aimed blades go to the closest targets.
        targets.sort(Comparator.comparingDouble(target -> target.distanceToSqr(this.owner)));

        // Up to 12 of the 16 blades land on target positions; the rest use ring points. Angles
        // repeat every 6 blades, and the radius cycles 2, 4.5, 7, 9.5. Example: i=13 in wave 1
        // uses angle 13pi/3 + pi/9 at radius 4.5. A ring point with no ground found spawns no
        // blade.
        int aimed = Math.min(12, targets.size());
        for (int i = 0; i < 16; i++) {
            float angle = (float) (i * Math.PI / 3.0 + wave * Math.PI / 9.0);
            Optional<Vec3> point = i < aimed
                    ? Optional.of(targets.get(i).position())
                    : findBladeGround(this.owner.getX() + Math.cos(angle) * (2.0 + (i % 4) * 2.5),
                    this.owner.getZ() + Math.sin(angle) * (2.0 + (i % 4) * 2.5));
            point.ifPresent(pos -> serverLevel.addFreshEntity(new SoulfallJudgmentBladeEntity(
                    serverLevel, pos.x, pos.y, pos.z, angle, 0, this.owner, this.bladeDamage,
                    this.redSoul, this)));
        }
    }

    private boolean isValidTarget(LivingEntity target) {
        // Both directions of isAlliedTo are checked. 100.0 is 10 blocks squared, matching the
        // horizontal reach of the blade search box.
        return target.isAlive() && !target.isSpectator() && target != this.owner
                && !target.isAlliedTo(this.owner) && !this.owner.isAlliedTo(target)
                && target.distanceToSqr(this.owner) <= 100.0
                && this.owner.hasLineOfSight(target);
    }

    /**
     * A target that has never been hit defaults to time -100, so it passes the time check.
     * Example: a hit at game time 200 blocks blades at 205 and allows them again at 210.
     */
    boolean canBladeHit(LivingEntity target) {
        return this.bladeHits.getOrDefault(target.getUUID(), 0) < 3
                && this.level().getGameTime()
                - this.lastBladeHits.getOrDefault(target.getUUID(), -100L) >= 10L;
    }

    void recordBladeHit(LivingEntity target) {
        this.bladeHits.merge(target.getUUID(), 1, Integer::sum);
        this.lastBladeHits.put(target.getUUID(), this.level().getGameTime());
    }

    private Optional<Vec3> findBladeGround(double x, double z) {
        // The scan starts 2 blocks above the owner and goes down to 6 blocks below the owner's
        // floor, but never below the world's minimum build height.
        BlockPos current = BlockPos.containing(x, this.owner.getY() + 2.0, z);
        int minimumY = Math.max(this.level().getMinBuildHeight(),
                (int) Math.floor(this.owner.getY()) - 6);
        // No blade is spawned into an unloaded chunk.
        if (!this.level().hasChunkAt(current)) {
            return Optional.empty();
        }
        do {
            BlockPos below = current.below();
            // The first spot whose lower block has a sturdy top face is used. The point is raised
            // by the collision height of the block in that spot, for example 0.5 for a bottom
            // slab.
            if (this.level().getBlockState(below).isFaceSturdy(this.level(), below, Direction.UP)) {
                double collisionHeight = 0.0;
                BlockState state = this.level().getBlockState(current);
                if (!state.isAir()) {
                    VoxelShape shape = state.getCollisionShape(this.level(), current);
                    if (!shape.isEmpty()) {
                        collisionHeight = shape.max(Direction.Axis.Y);
                    }
                }
                return Optional.of(new Vec3(x, current.getY() + collisionHeight, z));
            }
            current = current.below();
        } while (current.getY() >= minimumY);
        return Optional.empty();
    }

    private void resolveOwner() {
        // The lookup runs only while the reference is missing, for example after the entity is
        // loaded from a save. A non-living entity with that UUID is ignored.
        if (this.owner == null && this.ownerId != null && this.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(this.ownerId);
            if (entity instanceof LivingEntity living) {
                this.owner = living;
            }
        }
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // The vanilla spawn packet is enough, since there is no synced data to send.
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
