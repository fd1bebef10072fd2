/*
 * Checks equipment rules, JSON files in the config folder that add attribute modifiers to matched
 * items, through /lanraria equipment commands. The first test sees the three rules present at
 * server start. The second writes test_mana.json and a broken file, reloading after each, then
 * deletes both so the count returns to 3. MANA_RULE gives the ceranium chestplate +50 max mana at
 * priority 10.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModItems;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Order matters because the second test writes and deletes rule files in the shared config folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EquipmentRulesTest {
    private static final String MANA_RULE = """
            {"rules": [{"id": "somakespells:test_mana", "priority": 10,
              "selector": {"items": ["somakespells:ceranium_chestplate"]},
              "attributes": [{"attribute": "irons_spellbooks:max_mana", "value": 50}]}]}""";

    private static Path rules() {
        // This folder sits under the test game's directory; reload reads the rule files from it.
        return TestGame.dir().resolve("config/somakespells/equipment");
    }

    @Test
    @Order(1)
    void listShowsTheBundledRulesLoadedAtServerStart() {
        TestGame.start();
        String list = TestGame.run("/lanraria equipment list");
        assertTrue(list.contains("Equipment rules: 3"), list);
        assertTrue(list.contains("somakespells:default_cataclysm_incinerator priority=0 mode=PATCH"), list);
        assertTrue(list.contains("somakespells:default_somakespells_ceranium"), list);
        assertTrue(list.contains("somakespells:default_cataclysm_ignitium"), list);
    }

    @Test
    @Order(2)
    void reloadRewritesWornModifiersAndABrokenFileKeepsThePreviousRules() throws Exception {
        ServerPlayer player = TestGame.start().player;
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.CERANIUM_CHESTPLATE.get()));
        // One tick lets the worn chestplate's modifiers take effect.
        TestGame.run("/tick 1");
        // With only the bundled ceranium rule, max mana is 300.
        assertEquals(300.0, player.getAttributeValue(AttributeRegistry.MAX_MANA));

        Files.writeString(rules().resolve("test_mana.json"), MANA_RULE);
        String reloaded = TestGame.run("/lanraria equipment reload");
        assertTrue(reloaded.contains("Equipment rules reloaded: 4"), reloaded);
        // Reload rewrites modifiers on gear already worn: max mana goes from 300 to 150 without
        // the chestplate being put on again.
        assertEquals(150.0, player.getAttributeValue(AttributeRegistry.MAX_MANA));
        // A chestplate goes in hand, since the held subcommand reports on it.
        TestGame.run("/give somakespells:ceranium_chestplate");
        String held = TestGame.run("/lanraria equipment held");
        assertTrue(held.contains("matching rules: [somakespells:default_somakespells_ceranium, somakespells:test_mana]"), held);
        assertTrue(held.contains("chest irons_spellbooks:max_mana somakespells:equipment/chest/somakespells/equipment/test_mana/0 ADD_VALUE 50.0"), held);

        // The same rule renamed broken, now naming an item that does not exist.
        Files.writeString(rules().resolve("zz_broken.json"), MANA_RULE.replace("test_mana", "broken").replace("ceranium_chestplate", "no_such_item"));
        String rejected = TestGame.run("/lanraria equipment reload");
        assertTrue(rejected.contains("Equipment reload rejected; previous rules retained."), rejected);
        assertTrue(rejected.contains("somakespells:broken: Unknown item somakespells:no_such_item"), rejected);
        // Still 4 rules and 150 mana, so the rejected reload changed nothing.
        assertTrue(TestGame.run("/lanraria equipment list").contains("Equipment rules: 4"));
        assertEquals(150.0, player.getAttributeValue(AttributeRegistry.MAX_MANA));

        Files.delete(rules().resolve("zz_broken.json"));
        Files.delete(rules().resolve("test_mana.json"));
        // With both files gone, reload returns to the 3 bundled rules and 300 max mana.
        assertTrue(TestGame.run("/lanraria equipment reload").contains("Equipment rules reloaded: 3"));
        assertEquals(300.0, player.getAttributeValue(AttributeRegistry.MAX_MANA));
    }
}
