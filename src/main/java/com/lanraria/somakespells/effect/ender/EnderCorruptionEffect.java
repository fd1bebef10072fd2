/*
 * Defines an effect that raises the holder's maximum mana. It uses one flat additive attribute
 * modifier with a fixed id.
 */
package com.lanraria.somakespells.effect.ender;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class EnderCorruptionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float ENDER_SPELL_POWER_PER_LEVEL = 0.05f;
    public static final float MAX_MANA_PER_LEVEL = 50.0f;

    public EnderCorruptionEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // Vanilla multiplies the amount by amplifier plus one, so amplifier 0 adds 50 maximum mana
        // and amplifier 2 adds 150.
        this.addAttributeModifier(AttributeRegistry.MAX_MANA, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.ender_corruption.max_mana"), MAX_MANA_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
    }
}
