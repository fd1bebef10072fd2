/*
 * Defines a damage-over-time effect that, once a second, deals lightning damage growing with the
 * amplifier and shows electric sparks around the bearer. A modifier set in the constructor also
 * lowers aqua magic resistance by 0.05 per level.
 */
package com.lanraria.somakespells.effect.lightning;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.damage.DamageSources;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class ElectrocutedEffect extends MagicMobEffect {
    public ElectrocutedEffect(MobEffectCategory category, int color) {
        super(category, color);
        this.addAttributeModifier(ModAttributes.AQUA_MAGIC_RESIST,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.electrocuted.aqua_resist"),
                -0.05,
                AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        // Duration counts down by one each tick, so this fires on every twentieth tick, about once
        // per second.
        return duration % 20 == 0;
    }

    @Override
    public boolean applyEffectTick(LivingEntity livingEntity, int amplifier) {
        // The integer product is widened to float: amplifier 0 deals 2 damage and amplifier 2
        // deals 6.
        float damage = (amplifier + 1) * 2;
        DamageSources.applyDamage(livingEntity, damage, livingEntity.damageSources().lightningBolt());
        // Particles are sent from the server so clients see them; on the client side this branch
        // is skipped.
        if (livingEntity.level() instanceof ServerLevel serverLevel) {
            final double spread = livingEntity.getBbWidth() * 0.5;
            final double height = livingEntity.getBbHeight();
            for (int i = 0; i < 3; i++) {
                // The offset (random - 0.5) * width reaches half the bounding width on each side,
                // which keeps the sparks inside the hitbox footprint; the height offset runs from
                // the feet to the top.
                final double px = livingEntity.getX() + (livingEntity.getRandom().nextDouble() - 0.5) * spread * 2;
                final double py = livingEntity.getY() + livingEntity.getRandom().nextDouble() * height;
                final double pz = livingEntity.getZ() + (livingEntity.getRandom().nextDouble() - 0.5) * spread * 2;
                serverLevel.sendParticles(ParticleHelper.ELECTRICITY, px, py, pz, 1, 0, 0, 0, 0);
            }
        }
        return true;
    }
}
