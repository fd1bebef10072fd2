/*
 * Drives a short spinning dash attack for its owner on the server, as a physics-free entity that
 * is not saved and follows the owner each tick. The constructor fixes a horizontal forward
 * direction from the owner's look, and tick then runs a fixed schedule. On tick 1 it adds the
 * effect and plays the sweep, sound and aura; ticks 1 to 16 force movement and spawn helix
 * particles; ticks 4 and 17 spawn impact effects. Hits land through tick 21, and cleanup runs on
 * tick 22 or as soon as the owner can no longer carry the attack. Each hit sweeps the path between
 * the owner's previous and current positions, kept across ticks in previousPosition.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.Particle.custom.Circle;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SpectralRondoControllerEntity extends Entity {
    /**
     * Last tick on which hits are tried; the effect lasts one tick longer and cleanup runs on the
     * tick after.
     */
    public static final int DURATION = 21;
    private LivingEntity owner;
    private UUID ownerId;
    private float damage;
    private Vec3 forward = Vec3.ZERO;
    /**
     * Targets already hit in the opening phase (ticks up to 10) and in the finale (ticks 11 to
     * 21); each phase hits a given target at most once.
     */
    private final Set<UUID> firstHit = new HashSet<>();
    private final Set<UUID> secondHit = new HashSet<>();
    private boolean redSoul;
    /**
     * Tick of each target's last hit; a target needs a 10-tick gap before it can be hit again,
     * even across the phase change.
     */
    private final Map<UUID, Integer> lastHitTicks = new HashMap<>();
    private Vec3 previousPosition;

    public SpectralRondoControllerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public SpectralRondoControllerEntity(Level level, LivingEntity owner, float damage, boolean redSoul) {
        this(ModEntityTypes.SPECTRAL_RONDO_CONTROLLER.get(), level);
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.damage = damage;
        this.redSoul = redSoul;
        Vec3 look = owner.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        // A near-vertical look has almost no horizontal part, so the dash falls back to +Z instead
        // of normalizing a near-zero vector. Example: looking straight down gives (0, -1, 0),
        // horizontal length squared 0, so forward is (0, 0, 1).
        this.forward = horizontal.lengthSqr() < 1.0E-4D ? new Vec3(0.0D, 0.0D, 1.0D) : horizontal.normalize();
        this.setPos(owner.position());
        this.previousPosition = owner.position();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            return;
        }
        // The owner reference lives only in memory, so it is looked up again by id when missing; a
        // controller built by the type-only constructor has no id and never finds one.
        this.resolveOwner();
        // Ending as soon as the owner dies, changes level, mounts or glides also strips the
        // effect, because cleanup removes it.
        if (!(this.level() instanceof ServerLevel serverLevel) || this.owner == null || !this.owner.isAlive()
                || this.owner.level() != this.level() || this.owner.isPassenger() || this.owner.isFallFlying()) {
            this.cleanup();
            return;
        }

        this.setPos(this.owner.position());
        // Resetting fall distance every tick keeps the forced dash from building up fall damage.
        this.owner.resetFallDistance();
        if (this.tickCount == 1) {
            // Given one tick more than DURATION so it still covers the last hit tick; cleanup
            // removes it early if the attack ends sooner.
            this.owner.addEffect(new MobEffectInstance(ModMobEffects.SPECTRAL_RONDO, DURATION + 1, 0, false, false, false));
            this.spawnMainSweep(serverLevel);
            this.playSound(serverLevel, "pp_swing", SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 0.75F);
            this.spawnAuraBurst(serverLevel, 60);
        }

        if (this.tickCount >= 1 && this.tickCount < 17) {
            this.advanceSpin();
            this.spawnSpinHelix(serverLevel);
            // Repeats the sweep every third tick of the spin, at ticks 1, 4, 7, 10, 13 and 16, so
            // tick 1 gets two sweeps together with the one above.
            if ((this.tickCount - 1) % 3 == 0) {
                this.spawnMainSweep(serverLevel);
            }
        }
        if (this.tickCount == 4) {
            this.spawnImpactVfx(serverLevel, false);
        }
        if (this.tickCount == 17) {
            this.spawnMainSweep(serverLevel);
            this.playSound(serverLevel, "pp_swing", SoundEvents.PLAYER_ATTACK_SWEEP, 1.0F, 0.75F);
            this.spawnImpactVfx(serverLevel, true);
        }
        if (this.tickCount <= DURATION) {
            // Ticks 1 to 10 use firstHit with knockback 0.32 and lift 0.12; ticks 11 to 21 use
            // secondHit with 0.48 and 0.20, so a target can be hit once in each phase.
            boolean finale = this.tickCount > 10;
            this.performHit(serverLevel, finale ? this.secondHit : this.firstHit, finale ? 0.48D : 0.32D, finale ? 0.20D : 0.12D);
            // Updated only after performHit, which needs last tick's position to sweep the segment
            // just travelled.
            this.previousPosition = this.owner.position();
        }
        if (this.tickCount > DURATION) {
            this.cleanup();
        }
    }

    private void advanceSpin() {
        Vec3 current = this.owner.getDeltaMovement();
        // Blends 60% of the forward dash with 60% of the current horizontal velocity, so earlier
        // motion decays. Example: forward (0,0,1) and velocity (0.5,0,0) give (0.3,0,0.6).
        Vec3 next = this.forward.scale(0.60D).add(new Vec3(current.x, 0.0D, current.z).scale(0.60D));
        AABB next_ = this.owner.getBoundingBox().move(next.x, 0.0D, next.z);
        // The step is applied only when the owner's box, shifted by it, collides with nothing;
        // otherwise velocity is left unchanged. Vertical speed is always kept, so gravity still
        // acts.
        if (this.level().noCollision(this.owner, next_)) {
            this.owner.setDeltaMovement(next.x, current.y, next.z);
            this.owner.hasImpulse = true;
            // Marking the owner as hurt makes the server send the new velocity to clients.
            this.owner.hurtMarked = true;
        }
    }

    private void spawnMainSweep(ServerLevel level) {
        // Yaw is the negated body rotation offset by 20 degrees, with half a turn added at the
        // call; nothing is sent when the compat helper returns no particle.
        float yaw = (float) Math.toRadians(-this.owner.yBodyRot + 20.0F);
        float pitch = (float) (Math.PI / 2.0D);
        LegendaryMonstersCompat.createSoulSweepParticle(2.0F, yaw + (float) Math.PI, pitch, this.redSoul)
                .ifPresent(particle -> level.sendParticles(particle, this.owner.getX(), this.owner.getY() + 1.0D, this.owner.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D));
    }

    private void spawnSpinHelix(ServerLevel level) {
        Optional<ParticleOptions> soul = this.particle(RedSoulHelper.particle(this.redSoul, "ghostly_soul"));
        if (soul.isEmpty()) return;
        // Phase advances 0.9 rad per tick. The four particles sit a quarter turn apart, alternate
        // between radius 0.85 and 1.15, and climb in steps of 0.42 from 0.35 above the feet.
        double phase = (this.tickCount - 1) * 0.90D;
        for (int i = 0; i < 4; i++) {
            double angle = phase + i * Math.PI / 2.0D;
            double radius = 0.85D + (i & 1) * 0.30D;
            level.sendParticles(soul.get(), this.owner.getX() + Math.cos(angle) * radius, this.owner.getY() + 0.35D + i * 0.42D, this.owner.getZ() + Math.sin(angle) * radius, 1, 0.02D, 0.08D, 0.02D, 0.01D);
        }
    }

    private void performHit(ServerLevel level, Set<UUID> hitSet, double knockback, double lift) {
        Vec3 end = this.owner.position();
        // Falls back to a zero-length sweep when there is no previous position or the owner moved
        // more than 4 blocks in one tick, so a long jump does not hit everything along the way.
        Vec3 start = this.previousPosition == null || this.previousPosition.distanceToSqr(end) > 16.0D ? end : this.previousPosition;
        // Broad box: the swept segment grown 5 blocks sideways, then raised by 0.1 and extended
        // 2.4 upward; the exact distance test below narrows it down.
        AABB area = new AABB(start, end).inflate(5.0D, 0.0D, 5.0D);
        area = new AABB(area.minX, area.minY + 0.1D, area.minZ, area.maxX, area.maxY + 2.4D, area.maxZ);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area,
                entity -> entity.isAlive() && !entity.isSpectator() && entity != this.owner
                        && !entity.isAlliedTo(this.owner) && !this.owner.isAlliedTo(entity)
                        && !DamageSources.isFriendlyFireBetween(this.owner, entity))) {
            double dx = target.getX() - this.owner.getX();
            double dz = target.getZ() - this.owner.getZ();
            Vec3 travel = end.subtract(start).multiply(1.0D, 0.0D, 1.0D);
            Vec3 relative = target.position().subtract(start).multiply(1.0D, 0.0D, 1.0D);
            // Projects the target onto the travelled segment, clamped to its ends; a stationary
            // owner gives progress 0, so distance is measured from the start point.
            double progress = travel.lengthSqr() < 1.0E-6D ? 0.0D
                    : Math.max(0.0D, Math.min(1.0D, relative.dot(travel) / travel.lengthSqr()));
            // Reach grows with half the target's width, capped at one extra block. Example: the
            // owner moves (3,0,0) and a target 0.6 wide sits at relative (1.5,0,2). Progress is
            // 0.5 and the closest point is (1.5,0,0), so distance 2 is within reach 4.3.
            double reach = 4.0D + Math.min(1.0D, target.getBbWidth() * 0.5D);
            // Damage is applied last in the chain, so only a target that passes every check and
            // actually takes damage is recorded and knocked back. The -100 default lets targets
            // never hit before pass the cooldown, and 64 caps each phase's set.
            if (relative.subtract(travel.scale(progress)).lengthSqr() <= reach * reach
                    && !hitSet.contains(target.getUUID())
                    && hitSet.size() < 64
                    && this.tickCount - this.lastHitTicks.getOrDefault(target.getUUID(), -100) >= 10
                    && this.owner.hasLineOfSight(target)
                && DamageSources.applyDamage(target, this.damage, ModSpells.SPECTRAL_RONDO.get().getDamageSource(this, this.owner))) {
                hitSet.add(target.getUUID());
                this.lastHitTicks.put(target.getUUID(), this.tickCount);
                // Knockback points away from the owner horizontally; a target exactly at the
                // owner's position keeps a zero vector and gets only the lift.
                Vec3 away = new Vec3(dx, 0.0D, dz);
                if (away.lengthSqr() > 1.0E-4D) {
                    away = away.normalize();
                }
                target.setDeltaMovement(target.getDeltaMovement().add(away.scale(knockback)).add(0.0D, lift, 0.0D));
                target.hurtMarked = true;
            }
        }
    }

    private void spawnImpactVfx(ServerLevel level, boolean finale) {
        // The finale shakes harder, draws a larger ring and emits more aura and explosion
        // particles. The ring colour is red for red soul and cyan otherwise.
        CameraShakeEntity.cameraShake(level, this.owner.position(), 20.0F, finale ? 0.09F : 0.05F, 0, 10);
        level.sendParticles(new Circle.RingData(0.0F, (float) (Math.PI / 2.0D), 18,
                        this.redSoul ? 1.0F : 0.0F, this.redSoul ? 0.0F : 0.9F, this.redSoul ? 0.0F : 0.8F,
                        0.85F, finale ? 42.0F : 32.0F, false, Circle.EnumRingBehavior.GROW),
                this.owner.getX(), this.owner.getY() + 0.15D, this.owner.getZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        this.spawnAuraBurst(level, finale ? 56 : 34);
        this.particle(RedSoulHelper.particle(redSoul, "soul_explosion"))
                .ifPresent(particle -> level.sendParticles(particle, this.owner.getX(), this.owner.getY() + 1.0D,
                        this.owner.getZ(), finale ? 6 : 3, 1.2D, 0.6D, 1.2D, 0.02D));
    }

    private void spawnAuraBurst(ServerLevel level, int count) {
        this.particle(RedSoulHelper.particle(redSoul, "ghostly_soul"))
                .ifPresent(particle -> level.sendParticles(particle, this.owner.getX(), this.owner.getY() + 1.0D,
                        this.owner.getZ(), count, 0.90D, 0.75D, 0.90D, 0.06D));
    }

    /**
     * Only fills a missing owner, and only on the server; an id that points to a non-living entity
     * leaves it null, which ends the attack in tick.
     */
    private void resolveOwner() {
        if (this.owner == null && this.ownerId != null && this.level() instanceof ServerLevel level
                && level.getEntity(this.ownerId) instanceof LivingEntity living) {
            this.owner = living;
        }
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }

    /**
     * Both end paths go through here, so the owner loses the effect when the controller goes; with
     * a null owner it only discards.
     */
    private void cleanup() {
        if (this.owner != null) {
            this.owner.removeEffect(ModMobEffects.SPECTRAL_RONDO);
            this.owner.resetFallDistance();
        }
        this.discard();
    }

    /**
     * Empty when the id is not a registered particle type, so callers skip that effect.
     */
    private Optional<ParticleOptions> particle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    private void playSound(ServerLevel level, String path, SoundEvent fallback, float volume, float pitch) {
        // Uses the registered sound when there is one, else the vanilla fallback.
        SoundEvent sound = BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path)).orElse(fallback);
        level.playSound(null, this.owner.blockPosition(), sound, this.owner.getSoundSource(), volume, pitch);
    }

    @Override public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) { return new ClientboundAddEntityPacket(this, serverEntity); }
}
