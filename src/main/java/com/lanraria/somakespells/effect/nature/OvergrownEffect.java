/*
 * A potion-style magic effect that improves a holder's archery. Its constructor attaches two flat
 * attribute modifiers, one for arrow damage and one for arrow velocity, and the effect is synced
 * to clients through the spellbook's synced-effect interface.
 */
package com.lanraria.somakespells.effect.nature;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class OvergrownEffect extends MagicMobEffect implements ISyncedMobEffect {

    public static final float ARROW_VELOCITY_PER_LEVEL = 0.1F;
    public static final float ARROW_DAMAGE_PER_LEVEL = 0.3F;
    public static final float NATURE_SPELL_POWER_PER_LEVEL = 0.05F;

    public OvergrownEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
        // Vanilla scales each amount by the amplifier plus one, so amplifier 2 adds 0.9 arrow
        // damage and 0.3 arrow velocity.
        addAttributeModifier(ALObjects.Attributes.ARROW_DAMAGE, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.overgrown.arrow_damage"), ARROW_DAMAGE_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
        addAttributeModifier(ALObjects.Attributes.ARROW_VELOCITY, ResourceLocation.fromNamespaceAndPath("somakespells", "effect.overgrown.arrow_velocity"), ARROW_VELOCITY_PER_LEVEL, AttributeModifier.Operation.ADD_VALUE);
    }
}
