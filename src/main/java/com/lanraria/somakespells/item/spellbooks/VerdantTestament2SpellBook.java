/*
 * Builds the second-tier Verdant Testament by passing nature-school settings and the POISONED
 * objective kind to AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VerdantTestament2SpellBook extends AbstractAffinitySpellBook {
    public VerdantTestament2SpellBook() {
        // These values sit between tier 1 (8, 0.05, mana(100)) and tier 3 (12, 0.25, mana(300)).
        // The 0.15 bonus adds 0.15 × base nature power.
        super(
                10,
                SchoolRegistry.NATURE_RESOURCE,
                "verdant_testament",
                2,
                ConditionalObjectiveKind.POISONED,
                SpellbookProgressHelper.natureTheme(),
                new AttributeContainer(AttributeRegistry.NATURE_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
