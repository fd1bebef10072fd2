/*
 * Declares an iron-tier sword with values 14 and -3.0. Its spell power bonus uses whatever
 * attribute MagicFromTheEastCompat provides.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;

public class MirroredEdgeItem extends BaseAttributeSwordItem {
    public MirroredEdgeItem(Item.Properties properties) {
        // The compat lookup runs once, when this constructor runs, and its result is kept for the
        // item's lifetime.
        super(Tiers.IRON, 14, -3.0F, properties,
                MagicFromTheEastCompat.getSymmetrySpellPowerAttributeOrNull(),
                ResourceLocation.fromNamespaceAndPath("somakespells", "mirrored_edge_modifier"),
                0.15D,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
