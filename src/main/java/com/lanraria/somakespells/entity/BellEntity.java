/*
 * Spell entity that stays in one place for a set number of ticks, rings at a fixed interval after
 * a startup delay, and plays a finale shortly before it removes itself. All timing runs on the
 * server in tick(). Each ring plays sound and particles and then calls pulseDamage, which hurts
 * and pushes living entities inside a horizontal circle while sparing the owner and its allies.
 * Rings and the finale reach clients through four synced integers, a countdown and a growing ID
 * for each. The GeckoLib predicate reads these to choose between the start, idle, ring and finale
 * animations. Owner, size, damage, timing, age and finale state are saved to NBT, so a reloaded
 * bell resumes its schedule.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class BellEntity extends Entity implements GeoEntity {
    /**
     * Ticks given to the start animation; rings can only begin once tickCount has passed this
     * value.
     */
    private static final int STARTUP_TICKS = 15;
    private static final int DEFAULT_LIFETIME = 180;
    private static final int DEFAULT_PULSE_INTERVAL = 28;
    private static final int RING_ANIMATION_TICKS = 16;
    /**
     * Also sets how many ticks before the end of its lifetime the finale fires, so with the
     * default lifetime of 180 it fires at tick 170.
     */
    private static final int FINALE_ANIMATION_TICKS = 10;
    /**
     * The TICKS values are countdowns, lowered once per server tick, that keep an animation
     * selected on clients while they are above zero.
     */
    private static final EntityDataAccessor<Integer> DATA_RING_TICKS = SynchedEntityData.defineId(BellEntity.class, EntityDataSerializers.INT);
    /**
     * The ID values only ever grow, so the client can notice a new event by comparing them with
     * its lastSeen copies, even while the previous countdown is still running.
     */
    private static final EntityDataAccessor<Integer> DATA_RING_ID = SynchedEntityData.defineId(BellEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FINALE_TICKS = SynchedEntityData.defineId(BellEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_FINALE_ID = SynchedEntityData.defineId(BellEntity.class, EntityDataSerializers.INT);
    private static final RawAnimation START_ANIMATION = RawAnimation.begin().thenPlay("start");
    private static final RawAnimation IDLE_ANIMATION = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation RING_ANIMATION = RawAnimation.begin().thenPlay("ring");
    private static final RawAnimation FINALE_ANIMATION = RawAnimation.begin().thenPlay("finale");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    @Nullable
    private UUID ownerUuid;
    private float radius = 4f;
    private float damagePerPulse = 4f;
    private int lifetime = DEFAULT_LIFETIME;
    private int pulseInterval = DEFAULT_PULSE_INTERVAL;
    /**
     * Client-side record of the IDs the predicate last handled. Starting at -1 means the first
     * predicate call always registers the current IDs, and an ID of 0 means no event has happened
     * yet.
     */
    private int lastSeenRingId = -1;
    private int lastSeenFinaleId = -1;
    /**
     * Set once by triggerFinale. It blocks any later rings and a second finale, and it is saved so
     * a reloaded bell does not replay the finale.
     */
    private boolean finaleTriggered;

    public BellEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    /**
     * The lifetime is raised to at least 25 and the interval to at least 8. For example, a
     * lifetime of 10 becomes 25, its finale fires at tick 15, and no ring ever happens, because
     * rings need tickCount above 15. A null owner leaves ownerUuid null, so damage is credited to
     * the bell itself.
     */
    public BellEntity(Level level, @Nullable LivingEntity owner, double x, double y, double z, float radius, float damagePerPulse, int lifetime, int pulseInterval) {
        this(ModEntityTypes.BELL.get(), level);
        this.ownerUuid = owner != null ? owner.getUUID() : null;
        this.radius = radius;
        this.damagePerPulse = damagePerPulse;
        this.lifetime = Math.max(25, lifetime);
        this.pulseInterval = Math.max(8, pulseInterval);
        setPos(x, y, z);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_RING_TICKS, 0);
        builder.define(DATA_RING_ID, 0);
        builder.define(DATA_FINALE_TICKS, 0);
        builder.define(DATA_FINALE_ID, 0);
    }

    @Override
    public void tick() {
        super.tick();
        // Game logic runs only on the server; clients animate from the synced values.
        if (level() instanceof ServerLevel serverLevel) {
            if (this.entityData.get(DATA_RING_TICKS) > 0) {
                this.entityData.set(DATA_RING_TICKS, this.entityData.get(DATA_RING_TICKS) - 1);
            }
            if (this.entityData.get(DATA_FINALE_TICKS) > 0) {
                this.entityData.set(DATA_FINALE_TICKS, this.entityData.get(DATA_FINALE_TICKS) - 1);
            }
            // This fires once, on the first tick after spawning. Age restores tickCount on load,
            // so a reloaded bell does not replay the opening toll.
            if (this.tickCount == 1) {
                serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 1.8f, 0.9f);
                spawnStartupParticles(serverLevel);
            }

            // This is checked before the ring so that on a tick meeting both conditions the finale
            // wins and no ring happens.
            if (!finaleTriggered && this.tickCount >= lifetime - FINALE_ANIMATION_TICKS) {
                triggerFinale(serverLevel);
            }

            // With the defaults of 15 and 28, rings fall on ticks 43, 71, 99, 127 and 155; the
            // next one, 183, would come after the finale at 170.
            if (!finaleTriggered && this.tickCount > STARTUP_TICKS && (this.tickCount - STARTUP_TICKS) % pulseInterval == 0) {
                ring(serverLevel);
            }

            // The finale starts FINALE_ANIMATION_TICKS earlier, which leaves its animation exactly
            // that long to play before removal.
            if (this.tickCount >= lifetime) {
                discard();
            }
        }
    }

    private void spawnStartupParticles(ServerLevel serverLevel) {
        // At startup the blastwave uses half the radius; each ring uses the full radius.
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(0.94f, 0.84f, 0.36f, radius * 0.5f), getX(), getY() + 0.15, getZ(), 1, 0, 0, 0, 0, true);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE, getX(), getY(), getZ(), 5, 0.2, 1.25, 0.2, 0.08, false);
    }

    private void ring(ServerLevel serverLevel) {
        // Resetting the countdown keeps the ring animation selected on clients for 16 ticks.
        this.entityData.set(DATA_RING_TICKS, RING_ANIMATION_TICKS);
        // The ID changes on every ring so clients can restart the animation
        this.entityData.set(DATA_RING_ID, this.entityData.get(DATA_RING_ID) + 1);
        serverLevel.playSound(null, getX(), getY(), getZ(), SoundEvents.BELL_BLOCK, SoundSource.PLAYERS, 2.2f, 1.0f);
        MagicManager.spawnParticles(serverLevel, new BlastwaveParticleOptions(0.98f, 0.92f, 0.48f, radius), getX(), getY() + 0.12, getZ(), 1, 0, 0, 0, 0, true);

        // The rim gets about ten particles per block of radius, with a minimum of 18. Radius 4
        // gives 40 points spaced 9 degrees apart, while radius 1.5 gives 15, which is raised to
        // 18.
        int points = Math.max(18, (int) (radius * 10));
        for (int i = 0; i < points; i++) {
            double angle = (Math.PI * 2 * i) / points;
            // The points lie on the edge of the damage circle, 0.35 above the bell.
            double x = getX() + Math.cos(angle) * radius;
            double z = getZ() + Math.sin(angle) * radius;
            serverLevel.sendParticles(ParticleHelper.CLEANSE_PARTICLE, x, getY() + 0.35, z, 1, 0.04, 0.1, 0.04, 0);
        }
        MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE, getX(), getY(), getZ(), 5, 0.2, 1.25, 0.2, 0.08, false);

        // Damage is applied last, after all the sound and particle feedback.
        pulseDamage(serverLevel);
    }

    private void triggerFinale(ServerLevel serverLevel) {
        finaleTriggered = true;
        this.entityData.set(DATA_FINALE_TICKS, FINALE_ANIMATION_TICKS);
        // The ID is raised the same way as the ring ID, so clients restart the finale animation.
        this.entityData.set(DATA_FINALE_ID, this.entityData.get(DATA_FINALE_ID) + 1);
        // Zeroing the ring countdown stops a ring animation that is still running from resuming
        // once the finale countdown ends.
        this.entityData.set(DATA_RING_TICKS, 0);

        // The sound is optional: nothing plays when TunesCompat returns an empty Optional.
        TunesCompat.getHopeBurstSound().ifPresent(soundEvent ->
                serverLevel.playSound(null, getX(), getY(), getZ(), soundEvent, SoundSource.PLAYERS, 1.7f, 1.0f)
        );
        ParticleOptions finaleParticle = TunesCompat.getHarpExplosionParticle();
        // A single particle is sent six blocks above the bell.
        serverLevel.sendParticles(finaleParticle, getX(), getY() + 6, getZ(), 1, 0.1, 0.0, 0.1, 0.0001);
        MagicManager.spawnParticles(serverLevel, ParticleHelper.CLEANSE_PARTICLE, getX(), getY() + 0.2, getZ(), 12, 0.25, 0.55, 0.25, 0.08, false);
    }

    private void pulseDamage(ServerLevel serverLevel) {
        // The owner is looked up again on every pulse and is null when it is not loaded in this
        // level or is not a living entity.
        LivingEntity owner = getOwnerEntity(serverLevel);
        // The box query is only a coarse filter. It reaches radius blocks sideways and 2.5 blocks
        // up and down past the bell's own box, and the exact circle test follows.
        AABB area = getBoundingBox().inflate(radius, 2.5, radius);
        // This excludes the owner and, when the owner is known, anything allied to it; with no
        // owner, every living entity in range qualifies.
        List<LivingEntity> targets = serverLevel.getEntitiesOfClass(LivingEntity.class, area, entity ->
                entity.isAlive() && entity != owner && (owner == null || !entity.isAlliedTo(owner))
        );
        for (LivingEntity target : targets) {
            double dx = target.getX() - getX();
            double dz = target.getZ() - getZ();
            // Only horizontal distance counts here. With radius 4, a target at dx 3 and dz 3 gives
            // 18, which is over 16, so it is skipped, while dx 3 and dz 2 gives 13, so it is hit.
            if (dx * dx + dz * dz > radius * radius) {
                continue;
            }
            // Damage is credited to the owner when it is loaded, and to the bell otherwise.
            boolean damaged = DamageSources.applyDamage(
                    target,
                    damagePerPulse,
                    ModSpells.JINGLE_BELL.get().getDamageSource(this, owner != null ? owner : this)
            );
            // Only targets that actually took the damage are pushed.
            if (!damaged) {
                continue;
            }
            // The vector includes height, so after normalising, a target well above or below the
            // bell gets a smaller sideways push, while the upward push stays fixed at 0.12.
            Vec3 knockback = target.position().subtract(position());
            // Targets standing almost exactly on the bell are skipped, since their offset has no
            // usable direction to normalise.
            if (knockback.lengthSqr() > 1.0E-4) {
                knockback = knockback.normalize().scale(0.35);
                target.push(knockback.x, 0.12, knockback.z);
                // Flags the target so its new velocity is sent to clients.
                target.hurtMarked = true;
            }
        }
    }

    @Nullable
    private LivingEntity getOwnerEntity(ServerLevel serverLevel) {
        if (ownerUuid == null) {
            return null;
        }
        Entity owner = serverLevel.getEntity(ownerUuid);
        // Returns null for a UUID not found in this level or for an entity that is not living.
        return owner instanceof LivingEntity livingEntity ? livingEntity : null;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        // CompoundTag reads a missing numeric key as 0.
        this.ownerUuid = compound.hasUUID("Owner") ? compound.getUUID("Owner") : null;
        this.radius = compound.getFloat("Radius");
        this.damagePerPulse = compound.getFloat("DamagePerPulse");
        this.lifetime = compound.getInt("Lifetime");
        this.pulseInterval = compound.getInt("PulseInterval");
        // Restoring tickCount from Age keeps the ring and finale schedule where it was and stops
        // the startup effects from replaying.
        this.tickCount = compound.getInt("Age");
        this.finaleTriggered = compound.getBoolean("FinaleTriggered");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        if (ownerUuid != null) {
            compound.putUUID("Owner", ownerUuid);
        }
        compound.putFloat("Radius", radius);
        compound.putFloat("DamagePerPulse", damagePerPulse);
        compound.putInt("Lifetime", lifetime);
        compound.putInt("PulseInterval", pulseInterval);
        compound.putInt("Age", this.tickCount);
        compound.putBoolean("FinaleTriggered", finaleTriggered);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Zero transition ticks, so switching to a ring or finale animation happens immediately.
        controllers.add(new AnimationController<>(this, "controller", 0, this::predicate));
    }

    /**
     * Runs on the client. The order of priority is start, new finale, running finale, new ring,
     * running ring, then idle.
     */
    private PlayState predicate(AnimationState<BellEntity> event) {
        // The start phase is decided by tickCount alone, not by synced data.
        if (this.tickCount < STARTUP_TICKS) {
            return event.setAndContinue(START_ANIMATION);
        }
        int finaleId = this.entityData.get(DATA_FINALE_ID);
        if (finaleId != lastSeenFinaleId) {
            lastSeenFinaleId = finaleId;
            // An ID of 0 means no finale yet. A new ID forces a reset so the animation plays from
            // its first frame.
            if (finaleId > 0) {
                event.getController().forceAnimationReset();
                return event.setAndContinue(FINALE_ANIMATION);
            }
        }
        // Keeps the finale selected until its countdown reaches zero, skipping all the ring checks
        // below until then.
        if (this.entityData.get(DATA_FINALE_TICKS) > 0) {
            return event.setAndContinue(FINALE_ANIMATION);
        }
        int ringId = this.entityData.get(DATA_RING_ID);
        if (ringId != lastSeenRingId) {
            lastSeenRingId = ringId;
            if (ringId > 0) {
                // The reset is needed because back-to-back rings request the same animation, which
                // would otherwise carry on from its current point instead of restarting.
                event.getController().forceAnimationReset();
                return event.setAndContinue(RING_ANIMATION);
            }
        }
        if (this.entityData.get(DATA_RING_TICKS) > 0) {
            return event.setAndContinue(RING_ANIMATION);
        }
        // Used once every countdown has run out and no new event has been seen.
        return event.setAndContinue(IDLE_ANIMATION);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        // Standard spawn packet carrying the entity's type, position and id to clients.
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
