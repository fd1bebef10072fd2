/*
 * Declares an iron-tier sword with values 12 and -2.5. Its bonus attribute is named by a
 * ResourceLocation rather than a registered holder.
 */
package com.lanraria.somakespells.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class MonolithSwordItem extends CompatAttributeSwordItem {
    public MonolithSwordItem(Item.Properties properties) {
        // With ADD_MULTIPLIED_BASE, 0.15 raises a base of 1.0 to 1.15.
        super(Tiers.IRON, 12, -2.5F, properties,
                ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo_spell_power"),
                ResourceLocation.fromNamespaceAndPath("somakespells", "monolith_sword_modifier"),
                0.15D,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
