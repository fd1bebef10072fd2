/*
 * Turns its bearer into a pulse source. Every ten ticks it finds other living entities within six
 * blocks, damages each one with lightning, stuns each one for 30 ticks, and draws a zap particle
 * from the bearer to that target.
 */
package com.lanraria.somakespells.effect.lightning;

import com.lanraria.somakespells.registries.ModMobEffects;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class LightningFieldEffect extends MagicMobEffect {

    public static final float RADIUS = 6.0F;

    public LightningFieldEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return duration % 10 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        // The box inflated by RADIUS is only a coarse query. The predicate then keeps entities
        // whose position lies strictly within 6 blocks (squared distance below 36), excluding only
        // the bearer and spectators.
        List<LivingEntity> entities = livingEntity.level().getEntitiesOfClass(
                LivingEntity.class,
                livingEntity.getBoundingBox().inflate(RADIUS),
                target -> target != livingEntity
                        && target.distanceToSqr(livingEntity) < RADIUS * RADIUS
                        && !target.isSpectator()
        );
        float damage = (amplifier + 1) * 2;
        for (LivingEntity target : entities) {
            DamageSources.applyDamage(target, damage, livingEntity.damageSources().lightningBolt());
            // A new 30-tick stun on every 10-tick pulse means a target that stays in range is
            // stunned again before the previous stun ends.
            target.addEffect(new MobEffectInstance(ModMobEffects.LIGHTNING_STUN, 30, 0));
            if (livingEntity.level() instanceof ServerLevel serverLevel) {
                Vec3 start = livingEntity.getBoundingBox().getCenter();
                Vec3 end = target.getBoundingBox().getCenter();
                serverLevel.sendParticles(new ZapParticleOption(end), start.x, start.y, start.z, 1, 0, 0, 0, 0);
            }
        }
        return true;
    }
}
