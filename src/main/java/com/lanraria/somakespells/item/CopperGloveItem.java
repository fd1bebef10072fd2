/*
 * Configures an iron-tier item entirely through BaseAttributeSwordItem's constructor, passing 11
 * and -2.6 together with a fire spell power modifier of 0.15 using ADD_MULTIPLIED_BASE (15% of
 * that attribute's base) under its own id.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class CopperGloveItem extends BaseAttributeSwordItem {
    public CopperGloveItem(Properties pProperties) {
        super(
                Tiers.IRON,
                11,
                -2.6F,
                pProperties,
                AttributeRegistry.FIRE_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "copper_glove_modifier"),
                0.15D,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }
}
