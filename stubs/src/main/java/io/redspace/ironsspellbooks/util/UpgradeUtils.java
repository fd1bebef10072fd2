/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeUtils: which equipment slot an item's upgrades apply in. */
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.item.SpellBook;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class UpgradeUtils {
    /** "spellbook" for spellbooks, the armor slot's name for armor, else "mainhand". */
    public static String getRelevantEquipmentSlot(ItemStack stack) {
        if (stack.getItem() instanceof SpellBook) {
            return "spellbook";
        }
        if (stack.getItem() instanceof ArmorItem armor) {
            return armor.getType().getSlot().getName();
        }
        return "mainhand";
    }
}
