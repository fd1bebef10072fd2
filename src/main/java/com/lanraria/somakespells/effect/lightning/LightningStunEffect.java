/*
 * Holds its bearer in place for as long as it lasts by running every tick and clearing motion,
 * jumping and sprinting; mobs also stop pathfinding and lose their target.
 */
package com.lanraria.somakespells.effect.lightning;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class LightningStunEffect extends MagicMobEffect {

    public LightningStunEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        livingEntity.setDeltaMovement(0, 0, 0);
        livingEntity.setJumping(false);
        livingEntity.setSprinting(false);
        // Only Mob subclasses have navigation and targets, so players just get their motion
        // cleared.
        if (livingEntity instanceof Mob mob) {
            mob.getNavigation().stop();
            mob.setTarget(null);
        }
        return true;
    }
}
