/*
 * Defines a sword item whose stats all come from the arguments passed to BaseAttributeSwordItem.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class ScornItem extends BaseAttributeSwordItem {
    public ScornItem(Properties properties) {
        // Passes the iron tier, 11 and -3.0F, whose use the parent decides, plus a 15%
        // ADD_MULTIPLIED_BASE blood spell power bonus under its own id.
        super(Tiers.IRON, 11, -3.0F, properties,
                AttributeRegistry.BLOOD_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "scorn_modifier"),
                0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
