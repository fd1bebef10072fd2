/*
 * A dash effect. On every tick it shows a ring particle turned to the holder's facing and hurts
 * each non-allied living entity touching the holder's slightly enlarged box. It also clears fall
 * distance while it lasts. The effect ends early when a tick finds no one in reach and the holder
 * has run into a wall.
 */
package com.lanraria.somakespells.effect.spirit;

import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class RenderRushEffect extends MagicMobEffect {

    public RenderRushEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        if (livingEntity.level() instanceof ServerLevel serverLevel) {
            float yaw = (float) Math.toRadians(-livingEntity.getYRot());
            float pitch = (float) Math.toRadians(-livingEntity.getXRot());
            serverLevel.sendParticles(
                    new RingParticleOptions(yaw, pitch, 20, 86, 236, 204, 1.0F, 20, false, 0),
                    livingEntity.getX(), livingEntity.getY() + 1.0, livingEntity.getZ(),
                    1, 0.0, 0.0, 0.0, 0.0);
        }
        // The box grows by 0.5 on each side; getEntities already leaves out the holder itself.
        List<Entity> list = livingEntity.level().getEntities(livingEntity, livingEntity.getBoundingBox().inflate(0.5, 0.5, 0.5));
        if (!list.isEmpty()) {
            for (Entity entity : list) {
                if (entity instanceof LivingEntity && entity != livingEntity && !entity.isAlliedTo(livingEntity)) {
                    // Damage is 5 plus the amplifier, so amplifier 2 deals 7 on every tick of
                    // contact.
                    entity.hurt(ModSpells.RENDER_RUSH.get().getDamageSource(livingEntity), 5 + amplifier);
                }
            }
        } else if (livingEntity.horizontalCollision) {
            return false;
        }
        // Clearing fall distance each tick means landing after the rush causes no fall damage.
        livingEntity.fallDistance = 0;
        return true;
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public void onEffectAdded(LivingEntity livingEntity, int amplifier) {
        super.onEffectAdded(livingEntity, amplifier);
    }

    @Override
    public void onEffectRemoved(LivingEntity livingEntity, int amplifier) {
        super.onEffectRemoved(livingEntity, amplifier);
    }
}
