/*
 * Runs /lanraria upgrade and downgrade on a ceranium chestplate in Dev's main hand and reads the
 * item's orbs and upgraded slot back through Iron's Spellbooks' UpgradeData. Before each test the
 * inventory is cleared and a fresh chestplate is given, so each test starts with no upgrades.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import io.redspace.ironsspellbooks.api.item.UpgradeData;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class UpgradeCommandTest {
    @BeforeEach
    void holdAFreshChestplate() {
        TestGame.config("general/common.toml", "enableSpellLockSystem = true");
        TestGame.start().player.getInventory().clearContent();
        TestGame.run("/give somakespells:ceranium_chestplate");
    }

    /** The held item's upgrades as "orb=count" plus its slot. */
    private static String upgrades() {
        ItemStack held = TestGame.start().player.getMainHandItem();
        UpgradeData data = UpgradeData.getUpgradeData(held);
        // A TreeMap sorts the orb names, so the compared string comes out in the same order every
        // time.
        Map<String, Integer> counts = new TreeMap<>();
        data.upgrades().forEach((orb, count) -> counts.put(orb.unwrapKey().orElseThrow().location().getPath(), count));
        return counts + " " + data.getUpgradedSlot();
    }

    @Test
    void upgradeAddsOrbsInTheItemsOwnSlot() {
        String out = TestGame.run("/lanraria upgrade Dev irons_spellbooks:fire_power 2");
        assertTrue(out.contains("with irons_spellbooks:fire_power x2 (slot: chest)"), out);
        assertEquals("{fire_power=2} chest", upgrades());
    }

    @Test
    void aGivenSlotMovesAllUpgradesAndDowngradeClampsAndRefuses() {
        TestGame.run("/lanraria upgrade Dev irons_spellbooks:fire_power 2");
        TestGame.run("/lanraria upgrade Dev irons_spellbooks:mana 1");
        // Giving the head slot moves every upgrade to head, including the mana one; fire_power
        // becomes 2 + 1 = 3.
        TestGame.run("/lanraria upgrade Dev irons_spellbooks:fire_power 1 head");
        assertEquals("{fire_power=3, mana=1} head", upgrades());

        // Downgrading an orb the item does not have is refused, and the item stays as it was.
        String missing = TestGame.run("/lanraria downgrade Dev irons_spellbooks:ice_power 1");
        assertTrue(missing.contains("Item does not have upgrade: irons_spellbooks:ice_power"), missing);
        assertEquals("{fire_power=3, mana=1} head", upgrades());

        // Taking 5 from 3 clamps to zero and drops the fire_power entry.
        TestGame.run("/lanraria downgrade Dev irons_spellbooks:fire_power 5");
        assertEquals("{mana=1} head", upgrades());
        TestGame.run("/lanraria downgrade Dev irons_spellbooks:mana 1 chest");
        // Once no upgrades remain, the slot prints blank, even though chest was given.
        assertEquals("{} ", upgrades());

        TestGame.start().player.getInventory().clearContent();
        // With an empty hand the command is refused.
        assertTrue(TestGame.run("/lanraria upgrade Dev irons_spellbooks:fire_power 1").contains("Target is not holding an item"));
    }
}
