/*
 * Defines an effect that gives the holder life steal and lowers holy magic resistance. It uses two
 * flat additive attribute modifiers with fixed ids.
 */
package com.lanraria.somakespells.effect.blood;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BloodRushEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float BLOOD_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float LIFE_STEAL_PER_LEVEL = 0.025f;
    public BloodRushEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // The amount comes from LIFE_STEAL_PER_LEVEL, and vanilla scales it by amplifier plus one,
        // so amplifier 1 gives 0.05 life steal.
        this.addAttributeModifier(ALObjects.Attributes.LIFE_STEAL, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.blood_rush.life_steal"), LIFE_STEAL_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
        // The holy resistance penalty scales the same way, so amplifier 1 gives -0.1.
        this.addAttributeModifier(AttributeRegistry.HOLY_MAGIC_RESIST, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.blood_rush.holy_resist"), -0.05, AttributeModifier.Operation.ADD_VALUE);
    }
}
