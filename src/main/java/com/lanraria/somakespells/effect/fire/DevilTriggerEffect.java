/*
 * Beneficial effect that turns a bearer's non-spell damage into an extra fiery spell hit. On the
 * server, a static damage listener checks whether the attacker has this effect. If it does, it
 * deals a bonus hit equal to the dealt damage times getDamageModifier, adjusted by the fire
 * element context, with impact particles, sounds, optional screen shake and ignition. On clients,
 * non-player bearers show flames at both hands each tick, using the same soul, infernal or normal
 * element choice as the impact particles.
 */
package com.lanraria.somakespells.effect.fire;

import com.github.L_Ender.cataclysm.entity.effect.ScreenShake_Entity;
import com.lanraria.somakespells.particle.ElementalFierySmokeParticleOptions;
import com.lanraria.somakespells.registries.ModMobEffects;
import com.lanraria.somakespells.registries.ModParticles;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.FireElementContext;

import io.redspace.ironsspellbooks.capabilities.magic.MagicManager;
import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.damage.SpellDamageSource;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Registers the static onLivingDamage handler on the event bus, so it runs for every living
 * entity's damage without needing an instance.
 */
@EventBusSubscriber(modid = "somakespells")
public class DevilTriggerEffect extends MobEffect {

    public DevilTriggerEffect() {
        super(MobEffectCategory.BENEFICIAL, 0xFF7A00);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        // Only clients draw hand flames, and only for non-player bearers; on the server the tick
        // does nothing except return true to keep the effect.
        if (entity.level().isClientSide && !(entity instanceof Player)) {
            ParticleOptions flameParticle = ModParticles.FIRE_FLAME_ANIM.get();
            // Soul fire wins when both checks would be true; if neither holds, the default flame
            // is kept.
            FireElementContext elementContext = FireElementContext.resolve(entity);
            if (elementContext.isSoulFire()) {
                flameParticle = ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            } else if (elementContext.isInfernalFire()) {
                flameParticle = ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            }
            ClientHandler.spawnHandParticles(entity, flameParticle);
        }
        return true;
    }

    private static class ClientHandler {
        /**
         * Each hand gets an independent 85% chance of one flame per tick. The flame sits 0.38
         * blocks to the side and 0.12 forward of the feet, at 45% of body height. It is jittered
         * by up to ±0.06 on each axis and drifts upward at 0.015.
         */
        private static void spawnHandParticles(LivingEntity entity, ParticleOptions flameParticle) {
            RandomSource random = entity.getRandom();
            // Pitch 0 with body yaw ±90 degrees gives horizontal vectors pointing to the entity's
            // sides, so the flames follow body rotation rather than head rotation.
            Vec3 rightDir = Vec3.directionFromRotation(0, entity.yBodyRot + 90);
            Vec3 leftDir = Vec3.directionFromRotation(0, entity.yBodyRot - 90);
            Vec3 fwdDir = Vec3.directionFromRotation(0, entity.yBodyRot);
            double handY = entity.getY() + (entity.getBbHeight() * 0.45);
            double handLateral = 0.38;
            double handFwd = 0.12;
            if (random.nextFloat() < 0.85f) {
                double rx = (random.nextDouble() - 0.5) * 0.12;
                double ry = (random.nextDouble() - 0.5) * 0.12;
                double rz = (random.nextDouble() - 0.5) * 0.12;
                Vec3 rHand = entity.position().add(rightDir.scale(handLateral)).add(fwdDir.scale(handFwd));
                entity.level().addParticle(flameParticle, rHand.x + rx, handY + ry, rHand.z + rz, 0, 0.015, 0);
            }
            if (random.nextFloat() < 0.85f) {
                double rx = (random.nextDouble() - 0.5) * 0.12;
                double ry = (random.nextDouble() - 0.5) * 0.12;
                double rz = (random.nextDouble() - 0.5) * 0.12;
                Vec3 lHand = entity.position().add(leftDir.scale(handLateral)).add(fwdDir.scale(handFwd));
                entity.level().addParticle(flameParticle, lHand.x + rx, handY + ry, lHand.z + rz, 0, 0.015, 0);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (event.getSource().getEntity() instanceof LivingEntity attacker) {
            // Spell damage (including the bonus hit below) does not trigger another bonus
            if (event.getSource() instanceof SpellDamageSource) return;

            MobEffectInstance effect = attacker.getEffect(ModMobEffects.DEVIL_TRIGGER);
            if (effect != null) {
                LivingEntity target = event.getEntity();
                // This is the amount actually dealt after reductions, so hits reduced to 0 or less
                // grant no bonus.
                float baseDamage = event.getNewDamage();
                if (baseDamage <= 0) return;
                // Example: amplifier 1 with a power multiplier of 1.5 gives 2 * 1.5 * 0.1 = 0.3,
                // so a 10-damage hit adds 3 before the element context adjusts it.
                float modifier = getDamageModifier(effect.getAmplifier(), attacker);
                float bonusDamage = baseDamage * modifier;
                FireElementContext context = FireElementContext.resolveForSpell(attacker, ModSpells.DEVIL_TRIGGER.get());
                bonusDamage = context.applySupportedDamage(bonusDamage, attacker);
                // If attacker and target share a position, the normalized vector is zero, so the
                // attacker's facing is used as the particle direction instead.
                Vec3 dir = target.position().subtract(attacker.position()).normalize();
                if (dir.lengthSqr() < 0.0001) dir = attacker.getForward();
                // Impact effects center at 55% of the target's height.
                Vec3 hitPos = target.position().add(0.0, target.getBbHeight() * 0.55, 0.0);
                // Particles, sounds and screen shake need a ServerLevel; the ignition and bonus
                // damage below happen either way.
                if (attacker.level() instanceof ServerLevel serverLevel) {
                    spawnExplosiveImpactParticles(serverLevel, hitPos, dir, context);
                    serverLevel.playSound(
                            null,
                            hitPos.x,
                            hitPos.y,
                            hitPos.z,
                            net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE.value(),
                            SoundSource.PLAYERS,
                            0.75f,
                            1.8f
                    );
                    serverLevel.playSound(
                            null,
                            hitPos.x,
                            hitPos.y,
                            hitPos.z,
                            net.minecraft.sounds.SoundEvents.FIRECHARGE_USE,
                            SoundSource.PLAYERS,
                            1.1f,
                            1.55f
                    );
                    serverLevel.playSound(
                            null,
                            hitPos.x,
                            hitPos.y,
                            hitPos.z,
                            SoundEvents.PLAYER_ATTACK_CRIT,
                            SoundSource.PLAYERS,
                            0.8f,
                            0.9f
                    );
                    // The screen shake calls a class from the optional cataclysm mod, so it runs
                    // only when that mod is loaded.
                    if (ModList.get().isLoaded("cataclysm")) {
                        ScreenShake_Entity.ScreenShake(serverLevel, target.position(), 8.0F, 0.08f, 0, 4);
                    }
                }
                // Ignites for 50 + 20 per amplifier level ticks (amplifier 2 gives 90), but never
                // shortens a longer burn already in place.
                target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), 50 + effect.getAmplifier() * 20));
                // The triggering hit has just set invulnerability frames; clearing them lets the
                // bonus hit land in the same tick instead of being ignored or reduced.
                target.invulnerableTime = 0;
                DamageSources.applyDamage(
                        target,
                        bonusDamage,
                        ModSpells.DEVIL_TRIGGER.get().getDamageSource(attacker)
                );
            }
        }
    }

    /**
     * Picks a color palette by element: soul fire first, then infernal, otherwise orange fire. At
     * hitPos it emits one blastwave, two small orb bursts, nine flames biased along dir, twelve
     * sparks and five smoke puffs.
     */
    private static void spawnExplosiveImpactParticles(ServerLevel serverLevel, Vec3 hitPos, Vec3 dir, FireElementContext context) {
        BlastwaveParticleOptions blastwave;
        ParticleOptions animFlame;
        ParticleOptions orbExplode;
        ParticleOptions sparks;
        ParticleOptions smoke;
        if (context.isSoulFire()) {
            blastwave = new BlastwaveParticleOptions(0.08f, 0.85f, 1.0f, 1.25f);
            animFlame = ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            orbExplode = ModParticles.SOUL_FIRE_ORB_SMALL_EXPLODE.get();
            sparks = new SparkParticleOptions(0.1f, 0.85f, 1.0f);
            smoke = new ElementalFierySmokeParticleOptions(0.1f, 0.75f, 0.95f, 0.75f);
        } else if (context.isInfernalFire()) {
            blastwave = new BlastwaveParticleOptions(0.2f, 0.95f, 0.15f, 1.25f);
            animFlame = ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            orbExplode = ModParticles.INFERNAL_FIRE_ORB_SMALL_EXPLODE.get();
            sparks = new SparkParticleOptions(0.25f, 0.95f, 0.2f);
            smoke = new ElementalFierySmokeParticleOptions(0.2f, 0.85f, 0.2f, 0.75f);
        } else {
            blastwave = new BlastwaveParticleOptions(1.0f, 0.45f, 0.05f, 1.25f);
            animFlame = ModParticles.FIRE_FLAME_ANIM.get();
            orbExplode = ModParticles.FIRE_ORB_SMALL_EXPLODE.get();
            sparks = new SparkParticleOptions(1.0f, 0.6f, 0.15f);
            smoke = new ElementalFierySmokeParticleOptions(1.0f, 0.55f, 0.2f, 0.75f);
        }
        MagicManager.spawnParticles(serverLevel, blastwave, hitPos.x, hitPos.y, hitPos.z, 1, 0.0, 0.0, 0.0, 0.0, true);
        serverLevel.sendParticles(orbExplode, hitPos.x, hitPos.y, hitPos.z, 2, 0.1, 0.1, 0.1, 0.04);
        // Each flame starts up to ±0.175 from hitPos. Its spread arguments combine dir scaled by a
        // random 0.18 to 0.30, a fifth of the jitter and, vertically, an extra 0.03.
        for (int i = 0; i < 9; i++) {
            double rx = (serverLevel.random.nextDouble() - 0.5) * 0.35;
            double ry = (serverLevel.random.nextDouble() - 0.5) * 0.35;
            double rz = (serverLevel.random.nextDouble() - 0.5) * 0.35;
            double speed = 0.18 + serverLevel.random.nextDouble() * 0.12;
            double vx = dir.x * speed + rx * 0.2;
            double vy = dir.y * speed + ry * 0.2 + 0.03;
            double vz = dir.z * speed + rz * 0.2;
            serverLevel.sendParticles(animFlame, hitPos.x + rx, hitPos.y + ry, hitPos.z + rz, 1, vx, vy, vz, 1.0);
        }
        serverLevel.sendParticles(sparks, hitPos.x, hitPos.y, hitPos.z, 12, 0.25, 0.25, 0.25, 0.22);
        serverLevel.sendParticles(smoke, hitPos.x, hitPos.y, hitPos.z, 5, 0.2, 0.2, 0.2, 0.02);
    }

    /**
     * A null caster uses power 1, so the modifier depends on the amplifier alone: amplifier 0
     * gives 0.1, amplifier 4 gives 0.5.
     */
    public static float getDamageModifier(int effectAmplifier, @Nullable LivingEntity caster) {
        float power = caster == null ? 1f : ModSpells.DEVIL_TRIGGER.get().getEntityPowerMultiplier(caster);
        return (effectAmplifier + 1) * power * 0.1f;
    }
}
