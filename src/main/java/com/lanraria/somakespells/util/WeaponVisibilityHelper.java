/*
 * Decides whether an item is listed by asking EquipmentRuleEngine.showInListings about a fresh
 * stack under the current effective snapshot. acceptIfVisible adds the item to a creative tab
 * output only when that check passes.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.equipment.EquipmentRuleEngine;
import com.lanraria.somakespells.event.AttributeHandler;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class WeaponVisibilityHelper {
    private WeaponVisibilityHelper() {
    }

    public static boolean shouldShow(Item item) {
        Boolean visible = EquipmentRuleEngine.showInListings(new ItemStack(item), AttributeHandler.effectiveSnapshot());
        // A null answer counts as visible.
        return visible == null || visible;
    }

    public static void acceptIfVisible(CreativeModeTab.Output output, Item item) {
        if (shouldShow(item)) {
            output.accept(item);
        }
    }
}
