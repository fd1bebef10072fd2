/*
 * A gravity-free spell projectile that damages and shoves the first entity it hits and discards
 * itself on any block or entity hit. Damage comes from the inherited damage value, with a source
 * from the registered resonant pulse spell credited to the owner. trailParticles draws a spinning
 * helix behind the projectile, built on a side/up basis around its velocity. impactParticles
 * reuses that basis for a ring burst, and TunesCompat supplies both the particle and the impact
 * sound.
 */
package com.lanraria.somakespells.entity.spells;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.registries.ModEntityTypes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.entity.spells.AbstractMagicProjectile;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ResonantPulseProjectile extends AbstractMagicProjectile {
    public ResonantPulseProjectile(EntityType<? extends AbstractMagicProjectile> entityType, Level level) {
        super(entityType, level);
        this.setNoGravity(true);
    }

    public ResonantPulseProjectile(Level levelIn, LivingEntity shooter) {
        this(ModEntityTypes.RESONANT_PULSE_PROJECTILE.get(), levelIn);
        // The owner set here is what getDamageSource receives, so hits are credited to the
        // shooter.
        this.setOwner(shooter);
    }

    @Override
    public float getSpeed() {
        return 3f;
    }

    @Override
    public Optional<Holder<SoundEvent>> getImpactSound() {
        // Yields an empty Optional when the sound id is not registered; the map only widens the
        // reference holder to Holder.
        return BuiltInRegistries.SOUND_EVENT
                .getHolder(TunesCompat.HARP_WAVE_SOUND_ID)
                .map(h -> h);
    }

    @Override
    protected void onHitBlock(BlockHitResult blockHitResult) {
        super.onHitBlock(blockHitResult);
        this.discard();
    }

    @Override
    protected void onHitEntity(EntityHitResult entityHitResult) {
        super.onHitEntity(entityHitResult);
        Entity entity = entityHitResult.getEntity();

        // The RESONANT_PULSE registry entry is assumed to be a ResonantPulseSpell; any other spell
        // there throws ClassCastException.
        DamageSources.applyDamage(entity, this.damage,
                ModSpells.RESONANT_PULSE.get().getDamageSource(this, this.getOwner()));

        // Adds 1.5 blocks of motion along the pulse's flight direction to the target's existing
        // motion, rather than replacing that motion.
        Vec3 knockback = this.getDeltaMovement().normalize().scale(1.5);
        entity.setDeltaMovement(entity.getDeltaMovement().add(knockback));
        if (entity instanceof LivingEntity livingEntity) {
            // Marking a living target as hurt makes the server send its changed velocity to
            // clients.
            livingEntity.hurtMarked = true;
        }

        // Discarding after the first entity keeps the pulse from passing through and hitting
        // again.
        this.discard();
    }

    @Override
    public void trailParticles() {
        Vec3 motion = this.getDeltaMovement();
        double speed = motion.length();
        // A nearly stopped pulse has no direction that can be normalized, so no trail is drawn.
        if (speed < 0.001) {
            return;
        }

        Vec3 direction = motion.normalize();
        // Crossing with a reference almost parallel to the direction gives a near-zero vector, so
        // steep directions switch from the Y axis to the X axis, and the check below is a second
        // fallback.
        Vec3 reference = Math.abs(direction.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 side = direction.cross(reference);

        if (side.lengthSqr() < 0.0001) {
            side = direction.cross(new Vec3(0, 0, 1));
        }

        side = side.normalize();
        Vec3 up = side.cross(direction).normalize();

        ParticleOptions particle = getPulseParticle();
        // Steps are clamped to 6..8: a speed of 3 gives ceil(6.6)=7 steps, and a speed of 1 gives
        // 3, which is raised to 6.
        int helixSteps = Math.max(6, Math.min(8, (int) Math.ceil(speed * 2.2)));
        // The trail reaches back at most 1.9 blocks; at speed 0.5 it is 0.975.
        double trailLength = Math.min(1.9, speed * 1.95);
        double phase = this.tickCount * 0.9;
        for (int i = 0; i < helixSteps; i++) {
            double progress = helixSteps == 1 ? 0 : (double) i / (helixSteps - 1);
            Vec3 center = this.position().subtract(direction.scale(progress * trailLength));
            // The phase advances 0.9 radians per tick so the helix spins, and along the trail it
            // makes 1.75 turns while the radius shrinks from 0.32 at the head to 0.22 at the tail.
            double angle = phase + progress * Math.PI * 3.5;
            double radius = 0.32 - progress * 0.1;
            Vec3 helixOffset = side.scale(Math.cos(angle) * radius).add(up.scale(Math.sin(angle) * radius));
            Vec3 particleVelocity = direction.scale(0.01).add(helixOffset.scale(0.02));

            this.level().addParticle(
                    particle,
                    center.x + helixOffset.x,
                    center.y + helixOffset.y,
                    center.z + helixOffset.z,
                    particleVelocity.x,
                    particleVelocity.y,
                    particleVelocity.z
            );
        }

        // On even ticks one extra motionless particle marks the middle of the trail.
        if ((this.tickCount & 1) == 0) {
            Vec3 tail = this.position().subtract(direction.scale(trailLength * 0.5));
            this.level().addParticle(particle, tail.x, tail.y, tail.z, 0.0, 0.0, 0.0);
        }
    }

    @Override
    public void impactParticles(double x, double y, double z) {
        ParticleOptions particle = getPulseParticle();
        MagicManager.spawnParticles(this.level(), particle, x, y, z, 18, 0.18, 0.18, 0.18, 0.08, true);

        Vec3 motion = this.getDeltaMovement();
        // A stopped projectile falls back to +Z so the ring still has an orientation.
        Vec3 direction = motion.lengthSqr() > 0.0001 ? motion.normalize() : new Vec3(0, 0, 1);
        Vec3 reference = Math.abs(direction.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        Vec3 side = direction.cross(reference);

        if (side.lengthSqr() < 0.0001) {
            side = direction.cross(new Vec3(0, 0, 1));
        }

        side = side.normalize();
        Vec3 up = side.cross(direction).normalize();

        if (this.level() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 16; i++) {
                // Sixteen points 22.5 degrees apart start 0.077 blocks (0.22 × 0.35) from the hit
                // point and move forward at 0.24 and outward at 0.154.
                double angle = Math.PI * 2.0 * i / 16.0;
                Vec3 ringOffset = side.scale(Math.cos(angle) * 0.22).add(up.scale(Math.sin(angle) * 0.22));
                Vec3 burstVelocity = direction.scale(0.24).add(ringOffset.scale(0.7));

                // A count of 0 makes sendParticles treat the three offset arguments as a velocity,
                // scaled by the final 0.08.
                serverLevel.sendParticles(
                        particle,
                        x + ringOffset.x * 0.35,
                        y + ringOffset.y * 0.35,
                        z + ringOffset.z * 0.35,
                        0,
                        burstVelocity.x,
                        burstVelocity.y,
                        burstVelocity.z,
                        0.08
                );
            }

            // Eight more particles scatter within 0.08 of a point 0.2 blocks ahead of the hit
            // point along the direction.
            serverLevel.sendParticles(
                    particle,
                    x + direction.x * 0.2,
                    y + direction.y * 0.2,
                    z + direction.z * 0.2,
                    8,
                    0.08,
                    0.08,
                    0.08,
                    0.03
            );
        }
    }

    private ParticleOptions getPulseParticle() {
        return TunesCompat.getBlackOrMusicalParticle();
    }
}
