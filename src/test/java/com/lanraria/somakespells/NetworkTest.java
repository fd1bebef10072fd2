/*
 * Checks that the server's balance configs, equipment rules, spell mastery and fire orb state
 * reach the client, by comparing what the server holds with what the client-side state reports.
 * The static block writes one weapon balance entry and turns on the spell lock system before the
 * game starts, so the data sent at login includes them. Spells are learned and cast through
 * commands, the attack key is pressed with /attack, and the server-side orb counts are then read.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.config.ArmorBalanceConfig;
import com.lanraria.somakespells.config.SpellbookBalanceConfig;
import com.lanraria.somakespells.config.StaffBalanceConfig;
import com.lanraria.somakespells.config.WeaponBalanceConfig;
import com.lanraria.somakespells.entity.SoulfireOrbEntity;
import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.network.WeaponBalanceClientState;
import com.lanraria.somakespells.registries.ModAttachments;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The sync payloads, sent by the server and received through their codecs and handlers by the client. */
class NetworkTest {
    /**
     * These are the spell-power names from which the config keys below are built; SpellResist is
     * the one without a SpellPower suffix.
     */
    private static final List<String> POWERS = List.of("InfernalFire", "Fire", "Ice", "Lightning", "Ender", "Blood", "Nature", "Spirit",
            "Symmetry", "Aqua", "SpellResist", "Holy", "Eldritch", "Sound", "Geo", "Evocation");

    static {
        // One weapon with a distinct value in every field, so a field read into another's place shows.
        StringBuilder weapon = new StringBuilder("[weaponBalance.sword.sharpenedDarkMetalSword]\nenabled = true\n"
                + "attackDamage = 9.5\nattackSpeed = 1.25\nentityInteractionRange = 3.75\n");
        for (int i = 0; i < POWERS.size(); i++) {
            // For i = 0 this writes overrideInfernalFireSpellPower = true and
            // infernalFireSpellPower = 1.5. Overrides alternate true and false and values rise by
            // 1, so Evocation at i = 15 gets 16.5 with its override false.
            String name = POWERS.get(i).equals("SpellResist") ? "SpellResist" : POWERS.get(i) + "SpellPower";
            weapon.append("override").append(name).append(" = ").append(i % 2 == 0).append('\n');
            weapon.append(Character.toLowerCase(name.charAt(0))).append(name.substring(1)).append(" = ").append(i + 1.5).append('\n');
        }
        // These files must be written before TestGame.start in the GAME field below, which runs
        // after this static block.
        TestGame.config("balance/weapons.toml", weapon.toString());
        TestGame.config("general/common.toml", "enableSpellLockSystem = true");
    }

    private static final Launcher GAME = TestGame.start();

    @Test
    void loginHandsTheBalanceOverridesAndEquipmentRulesToTheClient() {
        var weapons = WeaponBalanceConfig.getLocalWeaponOverrideSnapshot();
        var sword = weapons.get("born_in_chaos_v1:sharpened_dark_metal_sword");
        assertTrue(sword.enabled() && sword.evocationSpellPower() == 16.5, sword.toString());
        // Every local weapon override must equal the client's entry for the same item id, so a
        // field lost or swapped in the payload fails here.
        weapons.forEach((id, values) -> assertEquals(values, WeaponBalanceClientState.getWeaponForItem(ResourceLocation.parse(id)), id));
        ArmorBalanceConfig.getLocalArmorOverrideSnapshot().forEach((key, values) -> assertEquals(values, WeaponBalanceClientState.getArmorForKey(key), key));
        var spellbooks = SpellbookBalanceConfig.getLocalSpellbookOverrideSnapshot();
        // Keeps the forEach below from passing vacuously on an empty map.
        assertFalse(spellbooks.isEmpty());
        spellbooks.forEach((id, values) -> assertEquals(values, WeaponBalanceClientState.getSpellbookForItem(ResourceLocation.parse(id)), id));
        StaffBalanceConfig.getLocalStaffOverrideSnapshot().forEach((id, values) -> assertEquals(values, WeaponBalanceClientState.getStaffForItem(ResourceLocation.parse(id)), id));
        assertNotNull(EquipmentRuleManager.clientSnapshot());
        // The client's copy of the equipment rules must equal the server's rules.
        assertEquals(EquipmentRuleManager.snapshot().rules(), EquipmentRuleManager.clientSnapshot().rules());
    }

    @Test
    void learnAndForgetSyncTheWholeMasteryToTheClientPlayer() {
        LocalPlayer client = Minecraft.getInstance().player;
        TestGame.run("/lanraria learn Dev somakespells:blood_cut 3");
        // The attachment is read from the client player, so a level of 3 shows that learning was
        // synced, and forgetting must bring it back to 0.
        assertEquals(3, client.getData(ModAttachments.PLAYER_SPELL_MASTERY).getUnlockedLevel("somakespells:blood_cut"));
        TestGame.run("/lanraria forget Dev somakespells:blood_cut");
        assertEquals(0, client.getData(ModAttachments.PLAYER_SPELL_MASTERY).getUnlockedLevel("somakespells:blood_cut"));
    }

    @Test
    void attackKeyLaunchesAStoredFireOrbOnTheServer() {
        TestGame.run("/lanraria learn Dev somakespells:fire_orbs 1");
        for (int i = 0; i < 2; i++) {
            String cast = TestGame.run("/cast somakespells:fire_orbs 1");
            assertTrue(cast.contains("Cast "), cast);
            TestGame.run("/tick 40");
        }
        var orbs = GAME.player.getData(ModAttachments.FIRE_ORBS_RECAST.get());
        assertEquals(2, orbs.getFrontOrbCount());
        // One attack moves one front orb to the sky: front goes from 2 to 1, and sky from 0 to 1.
        TestGame.run("/attack");
        assertEquals(1, orbs.getFrontOrbCount());
        assertEquals(1, orbs.getSkyOrbCount());
        // The key is let go in the next tick; the last orb launched releases the volley, whose orbs fall and burst (an explosion payload each).
        TestGame.run("/tick 1");
        TestGame.run("/attack");
        assertEquals(0, orbs.getTotalOrbCount());
        // The 100 ticks give the volley time to fall, and any exception in the command output
        // fails the test.
        String flight = TestGame.run("/tick 100");
        assertFalse(flight.contains("Exception"), flight);
        // By this point no SoulfireOrbEntity may remain anywhere in the overworld.
        for (Entity entity : GAME.server.overworld().getAllEntities()) {
            assertFalse(entity instanceof SoulfireOrbEntity, "orb still flying");
        }
    }
}
