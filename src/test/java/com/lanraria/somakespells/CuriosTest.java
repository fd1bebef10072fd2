/*
 * Wears the aquamancer spellbook through the curio command and expects aqua spell power and max
 * mana to rise after a tick, then takes it out with the same command and expects both back at
 * their starting values.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.registries.ModAttributes;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** The mod's curios worn in their Curios slots: a spellbook gives its attributes while it is in the spellbook slot. */
class CuriosTest {
    private final ServerPlayer player = TestGame.start().player;

    @Test
    void spellbookInTheSpellbookSlotGivesItsAttributesUntilTakenOut() {
        // The baselines are read before the book is given, so the comparisons isolate what the
        // worn book adds.
        double power = player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER);
        double mana = player.getAttributeValue(AttributeRegistry.MAX_MANA);
        TestGame.run("/give somakespells:aquamancer_spell_book");
        // The same command is run again further down to take the book out, so it toggles the
        // spellbook slot.
        TestGame.run("/curio spellbook");
        // One tick passes before reading, so the slot change has been applied to the attributes.
        TestGame.run("/tick 1");
        assertTrue(player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER) > power, "no aqua spell power from the worn book");
        assertTrue(player.getAttributeValue(AttributeRegistry.MAX_MANA) > mana, "no mana from the worn book");

        TestGame.run("/curio spellbook");
        TestGame.run("/tick 1");
        // A small tolerance absorbs rounding from adding and removing the modifiers.
        assertEquals(power, player.getAttributeValue(ModAttributes.AQUA_SPELL_POWER), 1e-6);
        assertEquals(mana, player.getAttributeValue(AttributeRegistry.MAX_MANA), 1e-6);
    }
}
