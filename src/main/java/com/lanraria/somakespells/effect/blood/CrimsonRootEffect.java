package com.lanraria.somakespells.effect.blood;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Roots the affected entity to its spot: it cannot walk or jump while the effect lasts, but still
 * falls and keeps its target.
 */
public class CrimsonRootEffect extends MagicMobEffect {

    public CrimsonRootEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        Vec3 motion = livingEntity.getDeltaMovement();
        livingEntity.setDeltaMovement(0, Math.min(0, motion.y), 0);
        livingEntity.setJumping(false);
        livingEntity.setSprinting(false);
        if (livingEntity instanceof Mob mob) {
            mob.getNavigation().stop();
        }
        return true;
    }
}
