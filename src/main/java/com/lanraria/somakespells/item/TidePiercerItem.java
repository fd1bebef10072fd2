/*
 * Defines a sword item by passing fixed stats to BaseAttributeSwordItem: iron tier, the numbers 8,
 * -2.9F and 4.0, and a multiplied-base bonus of 0.15 on aqua spell power.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.registries.ModAttributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class TidePiercerItem extends BaseAttributeSwordItem {
    public TidePiercerItem(Properties properties) {
        // With ADD_MULTIPLIED_BASE, the 0.15 adds 15% of the aqua spell power base value.
        super(
                Tiers.IRON,
                8,
                -2.9F,
                properties,
                4.0,
                ModAttributes.AQUA_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "tide_piercer_modifier"),
                0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }
}
