/*
 * Drives the owner through a timed leap that ends in a ground slam, and is the only state holder
 * for it. Each server tick follows the owner and chooses a phase by tickCount: steer up toward
 * ascentTarget, hover with a wind-up, dive at destination, then wait. On impact it damages nearby
 * enemies once and spawns four squares of WingedRuinSoulPillarEntity around the landing point.
 * Those pillars call back into canHitRupture and recordRuptureHit, so one shared map caps rupture
 * hits per target across all pillars of this slam.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.Particle.custom.Circle;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.miauczel.legendary_monsters.util.ParticleUtils;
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
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WingedRuinControllerEntity extends Entity {
    /**
     * Phase boundaries in ticks: ascent is ticks 1–12, hover 13–28, dive from 29 until impact, and
     * discard after 72.
     */
    private static final int ASCENT_END = 12;
    private static final int HOVER_END = 28;
    public static final int TOTAL_DURATION = 72;

    private LivingEntity owner;
    private UUID ownerId;
    /**
     * Targets already damaged by the slam, so each one takes impact damage at most once.
     */
    private final Set<UUID> impactHits = new HashSet<>();
    /**
     * Per-target rupture hit count and last hit game time, shared by every pillar this controller
     * spawns.
     */
    private final Map<UUID, RuptureHit> ruptureHits = new HashMap<>();
    private Vec3 destination = Vec3.ZERO;
    private Vec3 ascentTarget = Vec3.ZERO;
    private float impactDamage;
    private float ruptureDamage;
    private float impactRadius;
    private boolean impacted;

    public WingedRuinControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public WingedRuinControllerEntity(Level level, LivingEntity owner, Vec3 destination,
                                      float impactDamage, float ruptureDamage, float impactRadius) {
        this(ModEntityTypes.WINGED_RUIN_CONTROLLER.get(), level);
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.destination = destination;
        // Climb point is a quarter of the way toward the destination and 6.5 blocks up; owner at
        // (0,64,0) and destination (20,64,0) give (5,70.5,0).
        this.ascentTarget = owner.position().lerp(destination, 0.25).add(0, 6.5, 0);
        this.impactDamage = impactDamage;
        this.ruptureDamage = ruptureDamage;
        this.impactRadius = impactRadius;
        setPos(owner.position());
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    @Override protected void readAdditionalSaveData(CompoundTag tag) {}
    @Override protected void addAdditionalSaveData(CompoundTag tag) {}

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        resolveOwner();
        // Any break in the owner's state ends the spell: the owner is missing, dead, in another
        // level, riding, or elytra flying. cleanup removes the effect and discards this entity.
        if (!(level() instanceof ServerLevel level) || owner == null || !owner.isAlive() || owner.level() != level()
                || owner.isPassenger() || owner.isFallFlying()) {
            cleanup();
            return;
        }
        // The controller stays on the owner, and fall distance is cleared every tick so the dive
        // and landing deal no fall damage.
        setPos(owner.position()); owner.resetFallDistance();
        // The effect lasts one tick longer than the whole sequence and is removed early by
        // cleanup.
        if (tickCount == 1) owner.addEffect(new MobEffectInstance(ModMobEffects.WINGED_RUIN, TOTAL_DURATION + 1, 0, false, false, false));
        // Phases: ascend, hover with wind-up, dive until impact, then linger until the total duration ends
        if (tickCount <= ASCENT_END) { moveToward(ascentTarget, 0.22, 0.72); attractSouls(level); }
        else if (tickCount <= HOVER_END) { hover(); attractSouls(level); if (tickCount == 17) playSound(level, "ominous_windup", SoundEvents.WITHER_SPAWN, 1f, 1f); }
        else if (!impacted) dive(level);
        else if (tickCount > TOTAL_DURATION) cleanup();
    }

    /**
     * Pulls the owner a fixed fraction of the remaining offset each tick. With offset (5,6.5,0)
     * and strength 0.22, the raw (1.1,1.43,0) is clamped to (0.65,0.72,0); downward speed is
     * capped at 0.15.
     */
    private void moveToward(Vec3 target, double strength, double verticalCap) {
        Vec3 velocity = target.subtract(owner.position()).scale(strength);
        velocity = new Vec3(Mth.clamp(velocity.x, -0.65, 0.65), Mth.clamp(velocity.y, -0.15, verticalCap), Mth.clamp(velocity.z, -0.65, 0.65));
        applyVelocity(velocity);
    }

    private void hover() {
        // Keeps 35% of the current motion and adds 18% of the offset back to ascentTarget, so the
        // owner settles around the climb point instead of drifting.
        Vec3 velocity = owner.getDeltaMovement().scale(0.35).add(ascentTarget.subtract(owner.position()).scale(0.18));
        applyVelocity(new Vec3(Mth.clamp(velocity.x, -0.35, 0.35), Mth.clamp(velocity.y, -0.30, 0.30), Mth.clamp(velocity.z, -0.35, 0.35)));
    }

    private void dive(ServerLevel level) {
        Vec3 toTarget = destination.subtract(owner.position());
        double remaining = toTarget.length();
        // Impact triggers when within 0.9 blocks of the target, or when grounded after tick 30,
        // which lets a grounded start take off first.
        if (remaining < 0.90 || (owner.onGround() && tickCount > HOVER_END + 2)) { performImpact(level); return; }
        // Speed scales with distance inside [0.65, 1.80]: 10 blocks gives 2.4, clamped to 1.8; 2
        // blocks gives 0.48, raised to 0.65.
        double speed = Mth.clamp(remaining * 0.24, 0.65, 1.80);
        Vec3 velocity = toTarget.normalize().scale(speed);
        // If the next step would collide, the slam happens where the owner is instead of clipping
        // into terrain.
        if (!level().noCollision(owner, owner.getBoundingBox().move(velocity))) { performImpact(level); return; }
        applyVelocity(velocity);
        particle("ghostly_soul_red").ifPresent(type -> level.sendParticles(type, owner.getX(), owner.getY() + 1, owner.getZ(), 10, 0.35, 0.45, 0.35, 0.02));
    }

    private void performImpact(ServerLevel level) {
        // The impacted flag makes the slam fire once even if dive is reached again; tick then only
        // waits for TOTAL_DURATION.
        if (impacted) return;
        impacted = true;
        owner.setDeltaMovement(Vec3.ZERO);
        owner.hurtMarked = true;
        owner.resetFallDistance();
        // The landing point becomes wherever the owner stopped, so damage, particles and pillars
        // center on the real landing spot, not the aimed one.
        destination = owner.position();
        CameraShakeEntity.cameraShake(level, destination, 10f, 0.15f, 10, 10);
        playSound(level, "stab_hit", SoundEvents.GENERIC_EXPLODE.value(), 1f, 1f);
        ParticleUtils.controlledSmashParticles(owner, 1f, 0f, 0f, 7.5f, 3f);
        level.sendParticles(new Circle.RingData(0f, (float) (Math.PI / 2), 30, 1f, 0f, 0f, 0.8f, 100f, false, Circle.EnumRingBehavior.GROW), destination.x, destination.y + 0.2, destination.z, 1, 0, 0, 0, 0);
        particle("soul_explosion_red").ifPresent(type -> level.sendParticles(type, destination.x, destination.y + 1, destination.z, 24, impactRadius * 0.5, 0.75, impactRadius * 0.5, 0.02));
        damageImpact(level);
        spawnCardinalStrikes(level);
    }

    private void damageImpact(ServerLevel level) {
        AABB area = new AABB(destination.x - impactRadius, destination.y - 1, destination.z - impactRadius, destination.x + impactRadius, destination.y + 3, destination.z + impactRadius);
        // Candidates exclude the owner and anything allied in either direction; the box reaches 1
        // below and 3 above the landing height.
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, candidate -> candidate.isAlive() && !candidate.isSpectator() && candidate != owner && !candidate.isAlliedTo(owner) && !owner.isAlliedTo(candidate))) {
            // Horizontal distance from the impact point to the nearest edge of the target's bounding box
            AABB bounds = target.getBoundingBox();
            // Per axis this is zero when the impact point lies within the box's span, otherwise
            // the gap to the nearer face. The height difference is ignored.
            double dx = Math.max(bounds.minX - destination.x, Math.max(0, destination.x - bounds.maxX));
            double dz = Math.max(bounds.minZ - destination.z, Math.max(0, destination.z - bounds.maxZ));
            double distanceSqr = dx * dx + dz * dz;
            // Targets are skipped when beyond the radius or out of the owner's sight.
            // impactHits.add returns false for a repeat UUID, which also skips that target.
            if (distanceSqr > impactRadius * impactRadius || !owner.hasLineOfSight(target) || !impactHits.add(target.getUUID())) continue;
            double coreRadius = impactRadius * 0.60;
            // Full damage inside 60% of the radius, half beyond it: with radius 5 the core is 3,
            // so an edge 4 blocks away takes half.
            float falloff = distanceSqr <= coreRadius * coreRadius ? 1f : 0.5f;
            if (DamageSources.applyDamage(target, impactDamage * falloff, ModSpells.WINGED_RUIN.get().getDamageSource(this, owner))) {
                Vec3 away = target.position().subtract(destination).multiply(1, 0, 1);
                // Knockback is horizontal, away from the center and scaled to 0.55, plus 0.25
                // upward. A target almost exactly at the center keeps its tiny vector
                // unnormalized, so it is pushed mostly upward.
                if (away.lengthSqr() > 1.0E-4) away = away.normalize(); target.setDeltaMovement(target.getDeltaMovement().add(away.scale(0.55)).add(0, 0.25, 0)); target.hurtMarked = true;
            }
        }
    }

    /**
     * Places one square 4 blocks out in each of the four horizontal directions relative to the
     * owner's facing; the yaw passed on is atan2(z, x) of that direction, in radians.
     */
    private void spawnCardinalStrikes(ServerLevel level) {
        Vec3 forward = horizontalLook();
        Vec3 right = new Vec3(-forward.z, 0, forward.x);
        for (Vec3 direction : new Vec3[]{forward, forward.scale(-1), right, right.scale(-1)}) {
            Vec3 center = destination.add(direction.scale(4.0));
            spawnOriginalSquare(level, center, (float) Math.atan2(direction.z, direction.x));
        }
    }

    private void spawnOriginalSquare(ServerLevel level, Vec3 center, float yaw) {
        // div is half the square's side, so the diagonal from center to corner is 5 blocks and
        // each side is about 7.07.
        double div = 5.0 / Math.sqrt(2.0);
        Vec3[] corners = {center.add(div, 0, div), center.add(-div, 0, div), center.add(-div, 0, -div), center.add(div, 0, -div)};
        int[][] edges = {{0, 1}, {1, 2}, {0, 3}, {3, 2}};
        // Points at 1.25, 3.75 and 6.25 along each of the four edges give 12 perimeter pillars,
        // and the center adds a 13th, so one slam can spawn 52.
        for (double distance : new double[]{1.25, 3.75, 6.25})
            for (int[] edge : edges) {
                Vec3 start = corners[edge[0]];
                Vec3 direction = corners[edge[1]].subtract(start).normalize();
                spawnExplosion(level, start.add(direction.scale(distance)), yaw);
            }
        spawnExplosion(level, center, yaw);
    }

    private void spawnExplosion(ServerLevel level, Vec3 raw, float yaw) {
        // A spot with no ground within range spawns nothing. Each pillar gets warm-up 10, life 20,
        // the rupture damage, the red flag, and this controller for hit limiting.
        findGround(raw.x, raw.z).ifPresent(point -> level.addFreshEntity(new WingedRuinSoulPillarEntity(level, point.x, point.y, point.z, yaw, 10, owner, 20, ruptureDamage, true, this)));
    }

    boolean canHitRupture(UUID targetId, long gameTime) {
        RuptureHit hit = ruptureHits.get(targetId);
        // A target may take at most two rupture hits, and the second must come at least 10 game
        // ticks after the first.
        return hit == null || (hit.count() < 2 && gameTime - hit.gameTime() >= 10);
    }

    void recordRuptureHit(UUID targetId, long gameTime) {
        RuptureHit previous = ruptureHits.get(targetId);
        // Stores the new count with the latest time; a first hit starts at count 1.
        ruptureHits.put(targetId, new RuptureHit(previous == null ? 1 : previous.count() + 1, gameTime));
    }

    private record RuptureHit(int count, long gameTime) {}

    // Scans downward from above the impact height for a block with a sturdy top face
    private Optional<Vec3> findGround(double x, double z) {
        // With destination.y = 64 the scan starts at block 66 and tests supporting blocks 65 down
        // to 61.
        BlockPos current = BlockPos.containing(x, destination.y + 2, z);
        int minimum = (int) Math.floor(destination.y) - 2;
        do {
            BlockPos below = current.below();
            BlockState belowState = level().getBlockState(below);
            if (belowState.isFaceSturdy(level(), below, Direction.UP)) {
                double height = 0; BlockState state = level().getBlockState(current);
                // Standing on a partial block such as a slab lifts the point to the top of its
                // collision shape; air or an empty shape leaves it at the block's base.
                if (!state.isAir()) { VoxelShape shape = state.getCollisionShape(level(), current); if (!shape.isEmpty()) height = shape.max(Direction.Axis.Y); }
                return Optional.of(new Vec3(x, current.getY() + height, z));
            }
            current = current.below();
        } while (current.getY() >= minimum);
        return Optional.empty();
    }

    private void attractSouls(ServerLevel level) {
        // Nothing is drawn if the compat particle type is not registered.
        Optional<ParticleOptions> soul = particle("ghostly_soul_red");
        if (soul.isEmpty()) return;
        for (int i = 0; i < 15; i++) {
            double angle = random.nextDouble() * Math.PI * 2;
            double radius = 2 + random.nextDouble() * 3;
            // Spawn points lie on a ring 2 to 5 blocks out and 0 to 5 blocks up, with offsets
            // aimed at a point 3.5 blocks above the owner and scaled by 0.075.
            Vec3 origin = owner.position().add(Math.cos(angle) * radius, random.nextDouble() * 5.0, Math.sin(angle) * radius);
            Vec3 velocity = owner.position().add(0, 3.5, 0).subtract(origin).scale(0.075);
            level.sendParticles(soul.get(), origin.x, origin.y, origin.z, 1, velocity.x, velocity.y, velocity.z, 0);
        }
    }

    private void applyVelocity(Vec3 velocity) {
        // hurtMarked makes the server send the new motion to the owner's client, which matters
        // when the owner is a player.
        owner.setDeltaMovement(velocity); owner.hasImpulse = true; owner.hurtMarked = true;
    }

    private Vec3 horizontalLook() {
        Vec3 look = owner.getLookAngle(); Vec3 horizontal = new Vec3(look.x, 0, look.z);
        // Looking almost straight up or down leaves no horizontal part, so +Z is used to keep the
        // strike layout defined.
        return horizontal.lengthSqr() < 1.0E-4 ? new Vec3(0, 0, 1) : horizontal.normalize();
    }

    /**
     * Re-acquires the owner by UUID on the server when only the id is known.
     */
    private void resolveOwner() { if (owner == null && ownerId != null && level() instanceof ServerLevel level && level.getEntity(ownerId) instanceof LivingEntity living) owner = living; }
    private void cleanup() { if (owner != null) { owner.removeEffect(ModMobEffects.WINGED_RUIN); owner.resetFallDistance(); } discard(); }
    private Optional<ParticleOptions> particle(String path) { return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path)).map(type -> (ParticleOptions) type); }
    /**
     * The sound is looked up by path in the compat namespace, with the given vanilla sound as
     * fallback, and played at the owner's block position.
     */
    private void playSound(ServerLevel level, String path, SoundEvent fallback, float volume, float pitch) { level.playSound(null, owner.blockPosition(), BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path)).orElse(fallback), owner.getSoundSource(), volume, pitch); }
    @Override public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) { return new ClientboundAddEntityPacket(this, serverEntity); }
}
