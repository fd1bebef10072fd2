/*
 * Declares an iron-tier sword with values 11 and -3. It gets an evocation spell power bonus of
 * 0.15 under ADD_MULTIPLIED_BASE, so a base of 1.0 becomes 1.15.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class LastMourningItem extends BaseAttributeSwordItem {
    public LastMourningItem(Item.Properties properties) {
        // The id is unique to this sword, so its modifier stays separate from the other weapons'
        // modifiers.
        super(Tiers.IRON, 11, -3, properties,
                AttributeRegistry.EVOCATION_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "last_mourning_modifier"),
                0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

    }
}
