/* Stand-in for Iron's Spells 'n Spellbooks's UpgradeOrbItem: an orb item; its UPGRADE_ORB_TYPE component (set in its properties) names its upgrade. */
package io.redspace.ironsspellbooks.item;

import net.minecraft.world.item.Item;

public class UpgradeOrbItem extends Item {
    public UpgradeOrbItem(Item.Properties properties) {
        super(properties);
    }
}
