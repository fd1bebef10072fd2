/*
 * Gives the player an exo light saber and hits a zombie three times, using /use between hits to
 * switch the blade on and off again. After each hit it checks the damage printed in the attack
 * output and the stored mode. Lightning spell power must stay at 1.15 in both modes, so switching
 * changes only the hit damage.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.item.ToggleableSpellbladeItem;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;

/** A toggleable spellblade: each use flips its active mode, which sets the damage it hits with. */
class SpellbladeTest {
    private final ServerPlayer player = TestGame.start().player;

    @Test
    void useTogglesTheBladeBetweenItsInactiveAndActiveDamage() {
        TestGame.run("/summon minecraft:zombie 1 0 1");
        TestGame.run("/give somakespells:exo_light_saber");
        TestGame.run("/tick 1");
        // The selector picks the one zombie summoned above.
        String inactive = TestGame.run("/attack @e[type=minecraft:zombie,limit=1]");
        assertTrue(inactive.contains("Hit ") && inactive.contains("for 4.0"), inactive);
        assertEquals(1.15, player.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);

        TestGame.run("/use");
        assertTrue(ToggleableSpellbladeItem.isActive(player.getMainHandItem()));
        TestGame.run("/tick 20");
        String active = TestGame.run("/attack @e[type=minecraft:zombie,limit=1]");
        assertTrue(active.contains("Hit ") && active.contains("for 12.0"), active);
        assertEquals(1.15, player.getAttributeValue(AttributeRegistry.LIGHTNING_SPELL_POWER), 1e-6);

        TestGame.run("/use");
        assertFalse(ToggleableSpellbladeItem.isActive(player.getMainHandItem()));
        // Switching off removes the saber_active key from the item's custom data instead of
        // storing false.
        assertFalse(player.getMainHandItem().getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().contains("saber_active"), "an inactive blade keeps no key");
        TestGame.run("/tick 20");
        String again = TestGame.run("/attack @e[type=minecraft:zombie,limit=1]");
        assertTrue(again.contains("Hit ") && again.contains("for 4.0"), again);
    }
}
