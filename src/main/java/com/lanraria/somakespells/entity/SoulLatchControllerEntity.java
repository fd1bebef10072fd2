/*
 * Holds a target in place for a fixed number of ticks, then bursts it with damage. Each server
 * tick the controller moves onto the target, slows it and pulls it toward the caster, keeps a
 * separate tether entity alive between the two, and sends rings, circling particles and a particle
 * line. When its tick count reaches latchDuration, it plays the release effects and applies
 * burstDamage; on a hit it also heals the caster and knocks the target back, then removes the
 * tether and itself. Caster and target are stored both as live references and as saved UUIDs, so a
 * loaded controller can find them again.
 */
package com.lanraria.somakespells.entity;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.RedSoulHelper;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;

import java.util.Optional;
import java.util.UUID;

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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SoulLatchControllerEntity extends Entity {
    private LivingEntity owner;
    /**
     * The UUIDs are what gets saved; resolveEntities rebuilds the live references from them.
     */
    private UUID ownerId;
    private LivingEntity target;
    private UUID targetId;
    private float burstDamage;
    private int latchDuration;
    private SoulLatchTetherEntity tether;
    /**
     * This flag picks the alternative colour values and particle names. It is not saved, so a
     * reloaded controller uses the default look.
     */
    private boolean redSoul;

    public SoulLatchControllerEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.noPhysics = true;
    }

    public SoulLatchControllerEntity(EntityType<?> entityType, Level level, LivingEntity owner, LivingEntity target, float burstDamage, int latchDuration, boolean redSoul) {
        this(entityType, level);
        this.owner = owner;
        this.ownerId = owner.getUUID();
        this.target = target;
        this.targetId = target.getUUID();
        this.burstDamage = burstDamage;
        this.latchDuration = latchDuration;
        this.redSoul = redSoul;
        // The controller starts on the target, and each tick re-centres it there.
        this.setPos(target.getX(), target.getY(), target.getZ());
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag compound) {
        this.burstDamage = compound.getFloat("BurstDamage");
        this.latchDuration = compound.getInt("LatchDuration");
        // Missing ids stay null, and tick then discards the controller. A missing LatchDuration
        // reads as 0, which releases on the first tick.
        if (compound.hasUUID("Owner")) this.ownerId = compound.getUUID("Owner");
        if (compound.hasUUID("Target")) this.targetId = compound.getUUID("Target");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag compound) {
        compound.putFloat("BurstDamage", this.burstDamage);
        compound.putInt("LatchDuration", this.latchDuration);
        if (this.ownerId != null) compound.putUUID("Owner", this.ownerId);
        if (this.targetId != null) compound.putUUID("Target", this.targetId);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) return;

        // This must run before the null checks so a reloaded controller can reattach first; an
        // entity that is not loaded stays null and the controller is discarded.
        resolveEntities();
        if (!(this.level() instanceof ServerLevel serverLevel) || owner == null || target == null || !owner.isAlive() || !target.isAlive()) {
            this.discard();
            return;
        }

        // holdTarget, the tether and the visuals all rely on the live references checked just
        // above.
        this.setPos(target.getX(), target.getY(), target.getZ());
        holdTarget();
        ensureTether(serverLevel);
        spawnLatchVisuals(serverLevel);

        // This fires once, on the tick where tickCount is 1. The sound falls back to the vanilla
        // trident hit when the named sound is not registered.
        if (this.tickCount == 1) {
            playSound(getLegendarySound("pp_stab").orElse(SoundEvents.TRIDENT_HIT), 1.0f, 0.9f);
            serverLevel.sendParticles(
                    new RingParticleOptions(0, (float) (Math.PI / 2), 26, redSoul ? 210 : 86, redSoul ? 24 : 236, redSoul ? 30 : 204, 1f, 24f, false, 0),
                    target.getX(), target.getY() + 1.0, target.getZ(), 1, 0, 0, 0, 0
            );
        }

        // For example, a latchDuration of 40 releases on tick 40. release runs before the tether
        // and controller are removed because it still reads owner and target.
        if (this.tickCount >= latchDuration) {
            release(serverLevel);
            discardTether();
            this.discard();
        }
    }

    private void resolveEntities() {
        // The lookup happens only while the reference is null, so a found entity is kept; a UUID
        // that resolves to a non-living entity is ignored.
        if (this.owner == null && this.ownerId != null && this.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(this.ownerId);
            if (entity instanceof LivingEntity livingEntity) {
                this.owner = livingEntity;
            }
        }
        if (this.target == null && this.targetId != null && this.level() instanceof ServerLevel serverLevel) {
            Entity entity = serverLevel.getEntity(this.targetId);
            if (entity instanceof LivingEntity livingEntity) {
                this.target = livingEntity;
            }
        }
    }

    private void ensureTether(ServerLevel serverLevel) {
        // The tether is recreated whenever it is missing or no longer alive, such as after a
        // reload when the field starts null, or after the tether discarded itself.
        if (this.tether != null && this.tether.isAlive()) {
            return;
        }
        this.tether = new SoulLatchTetherEntity(serverLevel, this.owner, this.target, this.redSoul);
        serverLevel.addFreshEntity(this.tether);
    }

    private void discardTether() {
        if (this.tether != null && this.tether.isAlive()) {
            this.tether.discard();
        }
        this.tether = null;
    }

    // Keeps the target hovering and slowly drawn towards the owner
    private void holdTarget() {
        // The horizontal pull is 8% of the gap per tick, so a caster 10 blocks east gives 0.8
        // eastward. The vertical speed is reset to 0.02 every tick.
        Vec3 lift = new Vec3(owner.getX() - target.getX(), 0, owner.getZ() - target.getZ()).scale(0.08);
        target.setDeltaMovement(lift.x, 0.02, lift.z);
        target.hurtMarked = true;
        // Zeroing fall distance every tick stops the hold from adding to fall damage.
        target.fallDistance = 0.0f;
        // Both effects last 8 ticks and are re-added each tick, so they wear off shortly after the
        // hold ends. Amplifier 4 is Slowness V and amplifier 1 is Weakness II.
        target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 8, 4, false, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 8, 1, false, false, true));
    }

    private void release(ServerLevel serverLevel) {
        // If the named sound is missing, this falls back to the soul-fly sound from
        // LegendaryMonstersCompat; if neither exists, no sound plays.
        getLegendarySound("soul_shield_smash").or(LegendaryMonstersCompat::getSoulFlySound)
                .ifPresent(sound -> playSound(sound, 1.0f, 1.0f));
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 0.86f : 0.22f, redSoul ? 0.04f : 0.95f, redSoul ? 0.07f : 0.9f, 3.4f),
                target.getX(), target.getY() + 0.06, target.getZ(),
                1, 0, 0, 0, 0,
                true
        );
        MagicManager.spawnParticles(
                serverLevel,
                new BlastwaveParticleOptions(redSoul ? 1.0f : 0.76f, redSoul ? 0.25f : 1.0f, redSoul ? 0.22f : 0.95f, 2.2f),
                target.getX(), target.getY() + 0.1, target.getZ(),
                1, 0, 0, 0, 0,
                true
        );
        serverLevel.sendParticles(
                new RingParticleOptions(0, (float) (Math.PI / 2), 24, redSoul ? 210 : 86, redSoul ? 24 : 236, redSoul ? 30 : 204, 1f, 28f, false, 2),
                target.getX(), target.getY() + 0.25, target.getZ(), 1, 0, 0, 0, 0
        );
        serverLevel.sendParticles(
                new RingParticleOptions(0, (float) (Math.PI / 2), 18, redSoul ? 255 : 210, redSoul ? 70 : 255, redSoul ? 70 : 245, 0.95f, 18f, false, 0),
                target.getX(), target.getY() + 0.45, target.getZ(), 1, 0, 0, 0, 0
        );
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle -> {
            serverLevel.sendParticles(particle, target.getX(), target.getY() + 1.0, target.getZ(), 24, 0.65, 0.55, 0.65, 0.06);
            serverLevel.sendParticles(particle, target.getX(), target.getY() + 1.4, target.getZ(), 18, 0.35, 0.8, 0.35, 0.09);
        });
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "soul_strike")).ifPresent(particle -> {
            serverLevel.sendParticles(particle, target.getX(), target.getY() + 2.0, target.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        });
        ScreenShake_Entity.ScreenShake(serverLevel, target.position(), 15.0F, 0.2f, 0, 20);

        // Healing and knockback happen only when applyDamage returns true. The push is 1.05
        // horizontally away from the caster plus 0.52 upward. When the two stand at nearly the
        // same spot, the length check skips normalizing and gives a straight upward pop instead.
        if (DamageSources.applyDamage(target, burstDamage, ModSpells.SOUL_LATCH.get().getDamageSource(this, owner))) {
            owner.heal(4.0f);
            Vec3 push = target.position().subtract(owner.position());
            if (push.lengthSqr() > 0.0001) {
               push = push.normalize().scale(1.05);
               target.setDeltaMovement(push.x, 0.52, push.z);
            } else {
                target.setDeltaMovement(0.0, 0.52, 0.0);
            }
            target.hurtMarked = true;
        }
    }

    private void spawnLatchVisuals(ServerLevel serverLevel) {
        // Particles centre halfway up the target's bounding box. If the ghostly soul particle is
        // not registered, none of these visuals appear, including the circling particles and the
        // line.
        Vec3 center = target.position().add(0.0, target.getBbHeight() * 0.5, 0.0);
        getLegendaryParticle(RedSoulHelper.particle(redSoul, "ghostly_soul")).ifPresent(particle -> {
            serverLevel.sendParticles(particle, center.x, center.y, center.z, 6, 0.25, 0.5, 0.25, 0.01);
            spawnAttractionColumns(serverLevel, particle, center);
            spawnTetherParticles(serverLevel, particle);
        });
    }

    // Four particles circling the target, each drifting towards its center
    private void spawnAttractionColumns(ServerLevel serverLevel, ParticleOptions particle, Vec3 center) {
        for (int i = 0; i < 4; i++) {
            // Four points 90 degrees apart turn 0.22 radians per tick, about one lap every 29
            // ticks, at radius 0.9. Each bobs up to 0.12 in height, offset in phase by i.
            double angle = this.tickCount * 0.22 + (Math.PI / 2.0) * i;
            double radius = 0.9;
            double x = center.x + Math.cos(angle) * radius;
            double z = center.z + Math.sin(angle) * radius;
            double y = center.y + 0.15 + Math.sin(this.tickCount * 0.1 + i) * 0.12;
            // With a count of 1, the offset arguments act as a random spread, here sized by the
            // distance back to the centre, and 0.04 scales the random speed.
            serverLevel.sendParticles(particle, x, y, z, 1, center.x - x, 0.02, center.z - z, 0.04);
        }
    }

    private void spawnTetherParticles(ServerLevel serverLevel, ParticleOptions particle) {
        // These anchors use the same heights as the tether entity's anchors: 72% and 58% of
        // bounding-box height.
        Vec3 start = owner.position().add(0.0, owner.getBbHeight() * 0.72, 0.0);
        Vec3 end = target.position().add(0.0, target.getBbHeight() * 0.58, 0.0);
        Vec3 delta = end.subtract(start);
        int segments = 10;
        // i runs from 1 to 9, so nine particles sit at each tenth of the line and both ends are
        // left bare.
        for (int i = 1; i < segments; i++) {
            double progress = i / (double) segments;
            Vec3 point = start.add(delta.scale(progress));
            serverLevel.sendParticles(particle, point.x, point.y, point.z, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * The cast works only for types that are themselves ParticleOptions, as simple particle types
     * are; an id missing from the registry gives an empty Optional.
     */
    private Optional<ParticleOptions> getLegendaryParticle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE.getOptional(LegendaryMonstersCompat.id(path))
                .map(particleType -> (ParticleOptions) particleType);
    }

    private Optional<SoundEvent> getLegendarySound(String path) {
        // This is empty when the sound id is not registered, which lets callers choose a fallback.
        return BuiltInRegistries.SOUND_EVENT.getOptional(LegendaryMonstersCompat.id(path));
    }

    @Override
    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }
}
