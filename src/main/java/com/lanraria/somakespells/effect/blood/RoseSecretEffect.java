/*
 * Makes an entity under this effect shed falling rose petal particles around its body as a
 * client-side visual. Ticking is turned on for every tick. On the server, applyEffectTick does
 * nothing, and returning true keeps the effect active.
 */
package com.lanraria.somakespells.effect.blood;

import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class RoseSecretEffect extends MagicMobEffect implements ISyncedMobEffect {
    private static final int PETALS_PER_TICK = 2;

    public RoseSecretEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        if (livingEntity.level().isClientSide) {
            for (int i = 0; i < PETALS_PER_TICK; i++) {
                double angle = livingEntity.getRandom().nextDouble() * (float) (Math.PI * 2.0D);
                // The radius is 0.15 plus up to max(0.25, 35% of width); for an entity 0.6 wide,
                // 0.21 is under the floor, so the radius reaches at most 0.4.
                double radius = 0.15D + livingEntity.getRandom().nextDouble() * Math.max(0.25D, livingEntity.getBbWidth() * 0.35D);
                double x = livingEntity.getX() + Math.cos(angle) * radius;
                // Heights start 0.6 above the feet and span max(0.8, 45% of height); for an entity
                // 1.8 tall, petals appear from 0.6 up to 1.41.
                double y = livingEntity.getY() + 0.6D + livingEntity.getRandom().nextDouble() * Math.max(0.8D, livingEntity.getBbHeight() * 0.45D);
                double z = livingEntity.getZ() + Math.sin(angle) * radius;

                // Each petal drifts sideways slightly at random and always moves down at 0.02 to
                // 0.035 per tick, so petals sink.
                Vec3 drift = new Vec3(
                        (livingEntity.getRandom().nextDouble() - 0.5D) * 0.02D,
                        -0.02D - livingEntity.getRandom().nextDouble() * 0.015D,
                        (livingEntity.getRandom().nextDouble() - 0.5D) * 0.02D
                );

                livingEntity.level().addParticle(ModParticles.WITHERED_ROSE_PETAL.get(), x, y, z, drift.x, drift.y, drift.z);
            }
        }
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }
}
