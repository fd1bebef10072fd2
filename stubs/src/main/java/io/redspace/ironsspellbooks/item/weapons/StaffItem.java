/* Stand-in for Iron's Spells 'n Spellbooks's StaffItem: a casting staff held in hand; its bonuses come from getDefaultAttributeModifiers. */
package io.redspace.ironsspellbooks.item.weapons;

import net.minecraft.world.item.Item;

public class StaffItem extends Item {
    public StaffItem(Item.Properties properties) {
        super(properties);
    }

    public boolean hasCustomRendering() {
        return false;
    }

    public boolean isPerspectiveAware() {
        return false;
    }
}
