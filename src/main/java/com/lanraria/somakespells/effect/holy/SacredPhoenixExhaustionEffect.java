package com.lanraria.somakespells.effect.holy;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/**
 * Stuns the caster after the Sacred Phoenix Blessing link ends: it stays in place for as long as
 * the effect lasts.
 */
public class SacredPhoenixExhaustionEffect extends MagicMobEffect {

    public SacredPhoenixExhaustionEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        // Vertical speed is kept downward only, so a caster dropped from the phoenix still lands.
        livingEntity.setDeltaMovement(0, Math.min(0, livingEntity.getDeltaMovement().y), 0);
        livingEntity.setJumping(false);
        livingEntity.setSprinting(false);
        if (livingEntity instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
        }
        return true;
    }
}
