/*
 * Checks that the balance config files change what items give. The constructor writes three TOML
 * files and only then starts the game, so the game reads them when it starts. The first test uses
 * commands and attribute reads: a hammer hit, a spellbook in its curio slot, a worn chestplate and
 * a held sword. It shows enabled overrides replacing an item's values, and a disabled override
 * leaving them as they are. The second test reads the client's weapon balance state to show that
 * loading continued past a malformed custom entry.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.network.WeaponBalanceClientState;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

/** The balance configs: an enabled override replaces what a weapon, an armor piece or a spellbook gives; a disabled one changes nothing;
 * a custom weapon slot with a malformed item id is skipped. */
class BalanceOverrideTest {
    private final ServerPlayer player;

    /**
     * JUnit builds a new instance for each test by default, so each test writes these files again
     * before its own start call.
     */
    BalanceOverrideTest() {
        // The hammer override is enabled and the sword override disabled. The custom entry's item
        // id has an upper-case namespace and a space, neither of which a resource location allows,
        // which makes it the malformed entry the second test relies on.
        TestGame.config("balance/weapons.toml", """
                [weaponBalance.hammer.forbiddenHammer]
                enabled = true
                attackDamage = 30.0
                [weaponBalance.sword.hallowSword]
                enabled = false
                attackDamage = 50.0
                [weaponBalance.custom.entry1]
                itemId = "OtherMod:Broken Sword\"""");
        TestGame.config("balance/armors.toml", """
                [armorBalance.lanraria.ceranium]
                enabled = true
                overrideArmor = true
                armorChestplate = 20.0""");
        TestGame.config("balance/spellbooks.toml", """
                [spellbookBalance.lanraria.aquamancerSpellBook]
                enabled = true
                overrideMaxMana = true
                maxMana = 500.0""");
        // Started after all three files are written. Starting first would skip the overrides.
        player = TestGame.start().player;
    }

    @Test
    void enabledOverridesReplaceTheItemsValuesAndADisabledOneKeepsThem() {
        TestGame.run("/summon minecraft:zombie 1 0 1");
        TestGame.run("/give somakespells:forbidden_hammer");
        TestGame.run("/tick 1");
        String hit = TestGame.run("/attack @e[type=minecraft:zombie,limit=1]");
        // 30.0 is the enabled hammer override's attackDamage.
        assertTrue(hit.contains("for 30.0"), hit);
        // The hammer goes from the hand into the main rows, so the next item given is held.
        TestGame.run("/menu take 0");
        TestGame.run("/menu put 9");

        TestGame.run("/give somakespells:aquamancer_spell_book");
        TestGame.run("/curio spellbook");
        TestGame.run("/tick 1");
        // 600 is the player's base 100 plus the overridden maxMana of 500.
        assertEquals(600, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);

        TestGame.run("/give somakespells:ceranium_chestplate");
        TestGame.run("/use");
        TestGame.run("/tick 1");
        // 20 is the override's armorChestplate value. Without it the chestplate gives 11, as
        // ArmorAndWeaponTest checks.
        assertEquals(20, player.getAttributeValue(Attributes.ARMOR), 1e-6);

        TestGame.run("/give somakespells:hallow_sword");
        TestGame.run("/tick 1");
        // The sword's override is disabled, so its own 13.0 remains and the 50.0 does not apply.
        assertEquals(13.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-6);
    }

    @Test
    void aMalformedCustomWeaponIdIsSkippedAndTheOverridesStillReachTheClientAtLogin() {
        // The hammer's 30.0 appearing on the client shows that the weapon entries were loaded and
        // sent even though the custom entry was broken.
        assertEquals(30.0, WeaponBalanceClientState.getWeaponForItem(ResourceLocation.parse("somakespells:forbidden_hammer")).attackDamage(), 1e-6);
    }
}
