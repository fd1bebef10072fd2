/*
 * Defines an effect that, while active, lowers lightning and ice magic resistance and raises fire
 * magic resistance. It does this through three flat additive attribute modifiers, each with its
 * own id.
 */
package com.lanraria.somakespells.effect.aqua;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class WetEffect extends MagicMobEffect implements ISyncedMobEffect {
    public WetEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // Vanilla scales each amount by amplifier plus one. Submerged hits apply Wet at amplifier
        // 0, so from that source these values take effect as written: -0.05 lightning, -0.025 ice
        // and +0.05 fire.
        this.addAttributeModifier(AttributeRegistry.LIGHTNING_MAGIC_RESIST, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.wet.lightning_resist"), -0.05, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(AttributeRegistry.ICE_MAGIC_RESIST, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.wet.ice_resist"), -0.025, AttributeModifier.Operation.ADD_VALUE);
        this.addAttributeModifier(AttributeRegistry.FIRE_MAGIC_RESIST, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.wet.fire_resist"), 0.05, AttributeModifier.Operation.ADD_VALUE);
    }
}
