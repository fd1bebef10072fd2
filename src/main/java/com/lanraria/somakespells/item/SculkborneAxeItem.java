/*
 * Defines a weapon item whose stats all come from the arguments given to BaseAttributeSwordItem.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class SculkborneAxeItem extends BaseAttributeSwordItem {
    public SculkborneAxeItem(Properties properties) {
        // Passes the iron tier, 14 and -3.0F, whose use the parent decides, plus a 15%
        // ADD_MULTIPLIED_BASE eldritch spell power bonus under its own id.
        super(Tiers.IRON, 14, -3.0F, properties,
                AttributeRegistry.ELDRITCH_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "sculkborne_axe_modifier"),
                0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
