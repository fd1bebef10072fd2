/*
 * Defines an effect made only of attribute modifiers set up in the constructor: it raises healing
 * received and lowers blood magic resistance, and both grow with the amplifier.
 */
package com.lanraria.somakespells.effect.holy;

import dev.shadowsoffire.apothic_attributes.api.ALObjects;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BlessedEffect extends MagicMobEffect implements ISyncedMobEffect {

    public static final float HOLY_SPELL_POWER_PER_LEVEL = 0.05f;

    public static final float HEALING_RECEIVED_PER_LEVEL = 0.15f;

    public BlessedEffect(MobEffectCategory category, int color) {
        super(category, color);
        
        // A flat addition scaled by amplifier + 1, so amplifier 1 adds 0.30 to healing received.
        this.addAttributeModifier(ALObjects.Attributes.HEALING_RECEIVED,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.blessed.healing_receive"),
                HEALING_RECEIVED_PER_LEVEL,
                AttributeModifier.Operation.ADD_VALUE);
        
        // The amount is negative, so each level subtracts 0.05 from blood magic resistance;
        // amplifier 2 removes 0.15.
        this.addAttributeModifier(AttributeRegistry.BLOOD_MAGIC_RESIST,
                ResourceLocation.fromNamespaceAndPath("somakespells", "effect.blessed.blood_resist"),
                -0.05,
                AttributeModifier.Operation.ADD_VALUE);
    }
}
