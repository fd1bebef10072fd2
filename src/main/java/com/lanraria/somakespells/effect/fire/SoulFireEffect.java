/*
 * Soul fire variant of the burning effect. Each server tick it emits a soul flame. A countdown
 * stored under its own persistent-data key deals health-tiered fire damage each time it reaches
 * zero, with soul surge particles and a sound. Unlike the burning effect, it does not check fire
 * resistance itself and adds no attribute modifier.
 */
package com.lanraria.somakespells.effect.fire;

import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class SoulFireEffect extends MagicMobEffect implements ISyncedMobEffect {
    public SoulFireEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (entity.level().isClientSide) return true;
        ServerLevel level = (ServerLevel) entity.level();
        double x = entity.getX();
        double y = entity.getY();
        double z = entity.getZ();
        // One ambient soul flame per tick, spread ±0.3 around a point 1 block above the feet.
        level.sendParticles(
                ModParticles.SOUL_FIRE_FLAME_ANIM.get(),
                x, y + 1.0, z, 1, 0.3, 0.3, 0.3, 0.0
        );
        // Trace: 0 resets to 40, the next 40 ticks count it down, and damage lands when it hits 0,
        // so pulses come every 41 ticks. A value left over from an earlier application resumes
        // counting.
        if (entity.getPersistentData().getDouble("soul_fire_timer") == 0) {
            entity.getPersistentData().putDouble("soul_fire_timer", 2 * 20);
        } else {
            entity.getPersistentData().putDouble("soul_fire_timer", entity.getPersistentData().getDouble("soul_fire_timer") - 1);
        }
        if (entity.getPersistentData().getDouble("soul_fire_timer") == 0) {
            float hp = entity.getHealth();
            float dmg = 0f;
            // For example, 20 health falls in the above-6 tier and takes 3.
            if (hp >= 30) dmg = 5f;
            else if (hp > 6) dmg = 3f;
            else if (hp > 3) dmg = 2f;
            else dmg = 1f;
            entity.hurt(entity.damageSources().inFire(), dmg);
            level.sendParticles(
                    ModParticles.SOUL_SURGE.get(),
                    x, y + 1.0, z, 3, 0.3, 0.3, 0.3, 0.1
            );
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(
                    ResourceLocation.parse("entity.player.hurt_on_fire")
            );
            // Skipped when the sound id is not found in the registry.
            if (sound != null) {
                level.playSound(null,
                        BlockPos.containing(x, y, z),
                        sound,
                        SoundSource.NEUTRAL,
                        0.9F,
                        0.8F
                );
            }
        }
        return true;
    }
}
