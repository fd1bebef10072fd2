/*
 * Infernal variant of the burning effect. Every server tick it emits an infernal flame, and a
 * per-entity countdown in persistent data deals health-tiered fire damage each time it reaches
 * zero, with a surge particle and a sound. Unlike the burning effect, it adds no attribute
 * modifier and does not check fire resistance itself. The surge particle comes from another mod's
 * registry entry when that entry exists.
 */
package com.lanraria.somakespells.effect.fire;

import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class InfernalFireEffect extends MagicMobEffect implements ISyncedMobEffect {
    /**
     * Resolved through the particle registry at each damage pulse, so no class from that mod is
     * referenced here.
     */
    private static final String INFERNAL_SURGE_PARTICLE_ID = "born_in_chaos_v1:infernal_surge";

    public InfernalFireEffect(MobEffectCategory mobEffectCategory, int color) {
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
        level.sendParticles(
                ModParticles.INFERNAL_FIRE_FLAME_ANIM.get(),
                x, y + 1.0, z, 1, 0.3, 0.3, 0.3, 0.0
        );
        // This key is separate from the burning and soul fire keys, so each effect keeps its own
        // countdown. A 0 resets it to 40, and damage follows 40 ticks later, one pulse every 41
        // ticks.
        if (entity.getPersistentData().getDouble("infernal_fire_timer") == 0) {
            entity.getPersistentData().putDouble("infernal_fire_timer", 2 * 20);
        } else {
            entity.getPersistentData().putDouble("infernal_fire_timer", entity.getPersistentData().getDouble("infernal_fire_timer") - 1);
        }
        if (entity.getPersistentData().getDouble("infernal_fire_timer") == 0) {
            // Same tiers as burning: 5 at 30 health or more, 3 above 6, 2 above 3, otherwise 1.
            float hp = entity.getHealth();
            float dmg = 0f;
            if (hp >= 30) dmg = 5f;
            else if (hp > 6) dmg = 3f;
            else if (hp > 3) dmg = 2f;
            else dmg = 1f;
            entity.hurt(entity.damageSources().inFire(), dmg);
            level.sendParticles(
                    getInfernalSurgeParticle(),
                    x, y + 1.0, z, 3, 0.3, 0.3, 0.3, 0.1
            );
            SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(
                    ResourceLocation.parse("entity.player.hurt_on_fire")
            );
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

    // Uses the Born in Chaos particle when it is registered, otherwise falls back to the mod's own
    private static ParticleOptions getInfernalSurgeParticle() {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(ResourceLocation.parse(INFERNAL_SURGE_PARTICLE_ID));
        // An unknown id yields null, and a particle type that needs extra data is not itself a
        // ParticleOptions; both cases fall back to the mod's own jet particle.
        if (type instanceof ParticleOptions options) {
            return options;
        }
        return ModParticles.INFERNAL_FIRE_FLAME_JET.get();
    }
}
