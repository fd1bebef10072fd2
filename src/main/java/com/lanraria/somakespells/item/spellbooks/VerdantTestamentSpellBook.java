/*
 * Builds the first-tier Verdant Testament by passing nature-school settings to
 * AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VerdantTestamentSpellBook extends AbstractAffinitySpellBook {
    public VerdantTestamentSpellBook() {
        // This is the lowest tier: 8, mana(100) and a 0.05 bonus. ADD_MULTIPLIED_BASE turns a base
        // of 1.0 into 1.05.
        super(
                8,
                SchoolRegistry.NATURE_RESOURCE,
                "verdant_testament",
                1,
                ConditionalObjectiveKind.POISONED,
                SpellbookProgressHelper.natureTheme(),
                new AttributeContainer(AttributeRegistry.NATURE_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
