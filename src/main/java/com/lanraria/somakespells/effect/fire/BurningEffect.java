/*
 * Harmful burning effect that runs every tick on the server. Each tick it emits a flame particle
 * and counts down a per-entity timer stored in persistent data. Each time that countdown reaches
 * zero it deals health-tiered fire damage, with a burst of particles and a sound. While active it
 * also raises aqua magic resistance. Entities with vanilla fire resistance still show the flame
 * and keep cycling the timer, but take no damage.
 */
package com.lanraria.somakespells.effect.fire;

import com.lanraria.somakespells.registries.ModAttributes;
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
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningEffect extends MagicMobEffect implements ISyncedMobEffect {
    public BurningEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // Adds a flat 0.05 to AQUA_MAGIC_RESIST for as long as the effect is active.
        this.addAttributeModifier(
                ModAttributes.AQUA_MAGIC_RESIST,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.burning.aqua_resist"),
                0.05,
                AttributeModifier.Operation.ADD_VALUE
        );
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
                ModParticles.FIRE_FLAME_ANIM.get(),
                x, y + 1.0, z, 1, 0.3, 0.3, 0.3, 0.0
        );
        // Because the tick hook runs every game tick, this counts ticks. At 0 the timer is reset
        // to 40, and the next 40 ticks count it down, so damage lands 40 ticks after each reset,
        // one pulse every 41 ticks. This class never clears the key, so a leftover value resumes
        // counting on a later application.
        if (entity.getPersistentData().getDouble("burning_effect_timer") == 0) {
            entity.getPersistentData().putDouble("burning_effect_timer", 2 * 20);
        } else {
            entity.getPersistentData().putDouble("burning_effect_timer", entity.getPersistentData().getDouble("burning_effect_timer") - 1);
        }
        if (entity.getPersistentData().getDouble("burning_effect_timer") == 0) {
            if (!entity.hasEffect(MobEffects.FIRE_RESISTANCE)) {
                float hp = entity.getHealth();
                float dmg = 0f;
                // Health tiers: 30 or more takes 5, above 6 takes 3, above 3 takes 2, otherwise 1;
                // for example 6 health takes 2.
                if (hp >= 30) dmg = 5f;
                else if (hp > 6) dmg = 3f;
                else if (hp > 3) dmg = 2f;
                else dmg = 1f;
                entity.hurt(entity.damageSources().inFire(), dmg);
                level.sendParticles(
                        ModParticles.FLAME_SURGE.get(),
                        x, y + 1.0, z, 3, 0.3, 0.3, 0.3, 0.1
                );
                SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(
                        ResourceLocation.parse("entity.player.hurt_on_fire")
                );
                // The registry lookup can yield null, in which case only the sound is skipped.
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
        }
        return true;
    }
}
