/*
 * Spell book on the library's SpellBook base with eight slots. Its constructor attaches a
 * lightning spell power bonus added as a fraction of base and a flat max mana bonus, through
 * withSpellbookAttributes.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.SpellBook;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Standalone lightning book outside the progression families: 8 slots, 0.05 on base lightning
 * power, 100 mana.
 */
public class StormScripturesSpellBook extends SpellBook {
    public StormScripturesSpellBook() {
        // The argument is the slot count handed to SpellBook.
        super(8);
        // For a base of 1.0, lightning power becomes 1.05, and max mana rises by exactly 100.
        withSpellbookAttributes(
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                new AttributeContainer(AttributeRegistry.MAX_MANA, 100, AttributeModifier.Operation.ADD_VALUE)
        );
    }
}
