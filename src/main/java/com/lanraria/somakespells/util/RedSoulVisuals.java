/*
 * Produces the server-side particles, sounds, camera shakes and knockback for a red soul state,
 * with most effects looked up by path through LegendaryMonstersCompat.id. beginActivation opens an
 * activation, tickActivation is fed a tick number and fires the main release at tick 9, tickAura
 * runs the ongoing aura, spawnSpiritCastPulse marks a cast, and deactivate plays the closing
 * burst. Particle and sound lookups return Optional, so an unregistered id silently skips that one
 * effect while ring particles and camera shakes still run. The class holds no state between calls,
 * and any timing comes from the caller's tick counters and entity.tickCount.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.Optional;

import net.miauczel.legendary_monsters.Particle.custom.Circle;
import net.miauczel.legendary_monsters.entity.AnimatedMonster.Effect.CameraShakeEntity;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class RedSoulVisuals {
    /**
     * Applies twice in repulsion: it grows the caster's bounding box for the entity query, then
     * the squared distance check against 4 * 4 = 16 trims the box down to a sphere around the
     * caster's position.
     */
    private static final double ACTIVATION_RADIUS = 4.0D;
    private static final float ACTIVATION_DAMAGE = 1.0F;
    /**
     * Multiplies the unit horizontal direction, so each knocked target gains 0.85 blocks per tick
     * sideways plus a fixed 0.25 upward.
     */
    private static final double ACTIVATION_KNOCKBACK = 0.85D;

    private RedSoulVisuals() {
    }

    /**
     * Runs once at the start: a windup sound, a light shake and 18 souls drawn inward; on a client
     * level it does nothing.
     */
    public static void beginActivation(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        playSound(level, entity, "ominous_windup", 1.0F, 0.9F);
        CameraShakeEntity.cameraShake(level, entity.position(), 12.0F, 0.04F, 0, 12);

        particle("ghostly_soul").ifPresent(soul -> spawnConvergingSouls(level, entity, soul, 18));
    }

    public static void tickActivation(LivingEntity entity, int activationTick) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        // Ticks up to 8 keep adding 3 converging souls each, tick 9 is the release, and any later
        // tick falls through both branches and shows nothing.
        if (activationTick <= 8) {
            particle("ghostly_soul").ifPresent(soul -> spawnConvergingSouls(level, entity, soul, 3));
            return;
        }

        if (activationTick == 9) {
            // Effects are centered at 55% of the entity's height, near its chest.
            Vec3 center = entity.position().add(0.0D, entity.getBbHeight() * 0.55D, 0.0D);

            particle("soul_explosion_red").ifPresent(particle ->
                    level.sendParticles(particle, center.x, center.y, center.z, 5, 0.65D, 0.85D, 0.65D, 0.02D));
            particle("red_soul_flame").ifPresent(particle ->
                    level.sendParticles(particle, center.x, center.y, center.z, 32, 0.7D, 0.95D, 0.7D, 0.045D));

            // A count of 1 with zero spread places exactly one ring, just above the feet so it is
            // not hidden in the ground.
            level.sendParticles(
                    new Circle.RingData(0.0F, (float) (Math.PI / 2), 28, 1.0F, 0.02F, 0.02F, 0.9F, 42.0F, false, Circle.EnumRingBehavior.GROW),
                    entity.getX(), entity.getY() + 0.08D, entity.getZ(),
                    1, 0.0D, 0.0D, 0.0D, 0.0D
            );

            playSound(level, entity, "soul_shield_smash", 1.0F, 0.82F);
            CameraShakeEntity.cameraShake(level, entity.position(), 16.0F, 0.09F, 0, 12);
            // Damage and knockback come after the visuals and only on this single tick, so each
            // activation hits nearby targets at most once.
            applyActivationRepulsion(level, entity);
        }
    }

    /**
     * Cadence is keyed to entity.tickCount modulo 5, 10 and 3, so calling every tick spaces the
     * effects out; an invisible entity emits nothing.
     */
    public static void tickAura(LivingEntity entity, int idleTicks) {
        if (!(entity.level() instanceof ServerLevel level) || entity.isInvisible()) {
            return;
        }

        int tick = entity.tickCount;
        Vec3 center = entity.position().add(0.0D, entity.getBbHeight() * 0.55D, 0.0D);

        if (tick % 5 == 0) {
            particle("ghostly_soul_red").ifPresent(particle ->
                    level.sendParticles(particle, center.x, center.y, center.z, 2, 0.38D, 0.52D, 0.38D, 0.012D));
        }

        if (tick % 10 == 0) {
            particle("red_soul_flame").ifPresent(particle ->
                    level.sendParticles(particle, center.x, center.y + 0.12D, center.z, 1, 0.08D, 0.12D, 0.08D, 0.0D));
        }

        // The value is a squared speed, so 0.012 equals roughly 0.11 blocks per tick of horizontal
        // movement.
        double horizontalSpeed = entity.getDeltaMovement().horizontalDistanceSqr();
        if (horizontalSpeed > 0.012D && tick % 3 == 0) {
            // The trail starts 0.45 blocks behind the facing direction and 0.25 up, with 3
            // particles while sprinting and 1 otherwise.
            Vec3 behind = entity.position().subtract(horizontalForward(entity).scale(0.45D)).add(0.0D, 0.25D, 0.0D);
            particle("ghostly_soul_red").ifPresent(particle ->
                    level.sendParticles(particle, behind.x, behind.y, behind.z,
                            entity.isSprinting() ? 3 : 1, 0.22D, 0.18D, 0.22D, 0.015D));
        }

        if ((!entity.onGround() || entity.isSprinting()) && tick % 3 == 0) {
            spawnWingTrails(level, entity, 2);
        }

        // After 45 idle ticks a ground soul appears every 20 ticks, and every second one of those
        // (tick % 40) also gets a small ring.
        if (idleTicks >= 45 && tick % 20 == 0) {
            particle("ground_soul_red").ifPresent(particle ->
                    level.sendParticles(particle, entity.getX(), entity.getY() + 2.0D, entity.getZ(), 1, 0.3D, 0.02D, 0.3D, 0.0D));

            if (tick % 40 == 0) {
                level.sendParticles(
                        new Circle.RingData(0.0F, (float) (Math.PI / 2), 24, 0.75F, 0.01F, 0.02F, 0.45F, 24.0F, false, Circle.EnumRingBehavior.GROW),
                        entity.getX(), entity.getY() + 0.06D, entity.getZ(),
                        1, 0.0D, 0.0D, 0.0D, 0.0D
                );
            }
        }
    }

    public static void spawnSpiritCastPulse(ServerLevel level, LivingEntity caster) {
        // Does nothing unless RedSoulHelper.isActive reports the state; unlike the other public
        // methods it takes the ServerLevel from the caller and does no level check.
        if (!RedSoulHelper.isActive(caster) || caster.isInvisible()) {
            return;
        }

        Vec3 center = caster.position().add(0.0D, caster.getBbHeight() * 0.62D, 0.0D);
        particle("red_soul_flame").ifPresent(particle ->
                level.sendParticles(particle, center.x, center.y, center.z, 14, 0.42D, 0.55D, 0.42D, 0.025D));
        particle("ghostly_soul_red").ifPresent(particle ->
                level.sendParticles(particle, center.x, center.y, center.z, 10, 0.55D, 0.6D, 0.55D, 0.04D));

        level.sendParticles(
                new Circle.RingData(0.0F, (float) (Math.PI / 2), 20, 1.0F, 0.04F, 0.04F, 0.65F, 20.0F, false, Circle.EnumRingBehavior.GROW),
                caster.getX(), caster.getY() + 0.08D, caster.getZ(),
                1, 0.0D, 0.0D, 0.0D, 0.0D
        );
        // A burst of 5 per wing is larger than the 2 used by the aura.
        spawnWingTrails(level, caster, 5);
        playSound(level, caster, "soul_fly", 0.42F, 1.18F);
    }

    /**
     * Unlike tickAura there is no invisibility check, so the exit burst also shows for an
     * invisible entity.
     */
    public static void deactivate(LivingEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return;
        }

        Vec3 center = entity.position().add(0.0D, entity.getBbHeight() * 0.55D, 0.0D);
        particle("ghostly_soul_red").ifPresent(particle ->
                level.sendParticles(particle, center.x, center.y, center.z, 24, 0.75D, 0.85D, 0.75D, 0.055D));
        particle("ghostly_soul").ifPresent(particle ->
                level.sendParticles(particle, center.x, center.y, center.z, 14, 0.55D, 0.7D, 0.55D, 0.035D));
        level.sendParticles(
                new Circle.RingData(0.0F, (float) (Math.PI / 2), 24, 0.75F, 0.02F, 0.03F, 0.65F, 32.0F, false, Circle.EnumRingBehavior.SHRINK),
                entity.getX(), entity.getY() + 0.08D, entity.getZ(),
                1, 0.0D, 0.0D, 0.0D, 0.0D
        );
        playSound(level, entity, "soul_fly", 0.8F, 0.62F);
    }

    /**
     * Origins lie on a horizontal ring 1.8 to 3.6 blocks from the feet at heights 0.2 to 3.0, so
     * none can coincide with the destination and the normalize never sees a zero vector. For
     * example, an origin 2 blocks east at chest height gives a direction due west, scaled to a
     * speed of 0.18.
     */
    private static void spawnConvergingSouls(ServerLevel level, LivingEntity entity, ParticleOptions particle, int count) {
        Vec3 destination = entity.position().add(0.0D, entity.getBbHeight() * 0.58D, 0.0D);
        for (int i = 0; i < count; i++) {
            double angle = entity.getRandom().nextDouble() * Math.PI * 2.0D;
            double radius = 1.8D + entity.getRandom().nextDouble() * 1.8D;
            Vec3 origin = entity.position().add(
                    Math.cos(angle) * radius,
                    0.2D + entity.getRandom().nextDouble() * 2.8D,
                    Math.sin(angle) * radius
            );

            // count 0 makes the offsets act as a direction and the last argument as speed
            Vec3 velocity = destination.subtract(origin).normalize().scale(0.18D);
            level.sendParticles(particle, origin.x, origin.y, origin.z, 0, velocity.x, velocity.y, velocity.z, 1.0D);
        }
    }

    /**
     * The box query is the cheap first filter and the predicate then removes the caster, dead
     * entities, allies and box corners beyond the radius.
     */
    private static void applyActivationRepulsion(ServerLevel level, LivingEntity caster) {
        AABB area = caster.getBoundingBox().inflate(ACTIVATION_RADIUS);
        for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, area, target ->
                target.isAlive()
                        && target != caster
                        && !target.isAlliedTo(caster)
                        && target.distanceToSqr(caster) <= ACTIVATION_RADIUS * ACTIVATION_RADIUS)) {
            // The damage source comes from the SPIRIT_EMPOWERMENT spell, so the hit counts as that
            // spell's damage from the caster.
            DamageSources.applyDamage(
                    target,
                    ACTIVATION_DAMAGE,
                    ModSpells.SPIRIT_EMPOWERMENT.get().getDamageSource(caster)
            );

            // The vertical part is zeroed, so the push stays horizontal however far above or below
            // the target stands.
            Vec3 horizontal = target.position().subtract(caster.position()).multiply(1.0D, 0.0D, 1.0D);
            // A target almost exactly above or below the caster has no usable direction, so it is
            // pushed backwards relative to the caster's facing.
            if (horizontal.lengthSqr() < 0.0001D) {
                horizontal = horizontalForward(caster).scale(-1.0D);
            } else {
                horizontal = horizontal.normalize();
            }

            target.push(
                    horizontal.x * ACTIVATION_KNOCKBACK,
                    0.25D,
                    horizontal.z * ACTIVATION_KNOCKBACK
            );
            // Marks the target so its changed velocity is sent to clients, which player targets
            // need to feel the push.
            target.hurtMarked = true;
        }
    }

    private static void spawnWingTrails(ServerLevel level, LivingEntity entity, int count) {
        Vec3 forward = horizontalForward(entity);
        // Rotates forward a quarter turn in the horizontal plane, e.g. (0, 0, 1) becomes (-1, 0,
        // 0), giving the side axis for the wings.
        Vec3 right = new Vec3(-forward.z, 0.0D, forward.x);
        // The wing root sits 0.35 blocks behind the entity at 72% of its height.
        Vec3 base = entity.position().subtract(forward.scale(0.35D)).add(0.0D, entity.getBbHeight() * 0.72D, 0.0D);

        particle("red_soul_flame").ifPresent(particle -> {
            // Emits one cluster on each side, 0.72 blocks out along the side axis.
            for (double side : new double[] {-0.72D, 0.72D}) {
                Vec3 point = base.add(right.scale(side));
                level.sendParticles(particle, point.x, point.y, point.z, count, 0.12D, 0.28D, 0.12D, 0.02D);
            }
        });
    }

    /**
     * Looking straight up or down flattens the look vector to nearly zero, e.g. (0, 1, 0) becomes
     * (0, 0, 0), so +Z is returned instead of normalizing it.
     */
    private static Vec3 horizontalForward(LivingEntity entity) {
        Vec3 look = entity.getLookAngle();
        Vec3 horizontal = new Vec3(look.x, 0.0D, look.z);
        if (horizontal.lengthSqr() < 0.0001D) {
            return new Vec3(0.0D, 0.0D, 1.0D);
        }
        return horizontal.normalize();
    }

    /**
     * Returns empty when the id is not registered; otherwise the registered type is cast to
     * ParticleOptions so sendParticles can use it directly.
     */
    private static Optional<ParticleOptions> particle(String path) {
        return BuiltInRegistries.PARTICLE_TYPE
                .getOptional(LegendaryMonstersCompat.id(path))
                .map(type -> (ParticleOptions) type);
    }

    private static void playSound(ServerLevel level, LivingEntity entity, String path, float volume, float pitch) {
        Optional<SoundEvent> sound = BuiltInRegistries.SOUND_EVENT
                .getOptional(LegendaryMonstersCompat.id(path));
        // The null player means no one is left out, so everyone nearby hears it at the entity's
        // block position in the players sound category.
        sound.ifPresent(event -> level.playSound(null, entity.blockPosition(), event, SoundSource.PLAYERS, volume, pitch));
    }
}
