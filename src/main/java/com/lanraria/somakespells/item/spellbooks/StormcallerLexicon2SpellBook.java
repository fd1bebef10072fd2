/*
 * Builds the second-tier Stormcaller Lexicon by passing lightning-school settings and the
 * ELECTROCUTED objective kind to AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StormcallerLexicon2SpellBook extends AbstractAffinitySpellBook {
    public StormcallerLexicon2SpellBook() {
        // These values sit between tier 1 (8, 0.05, mana(100)) and tier 3 (12, 0.25, mana(300)).
        // The 0.15 bonus adds 0.15 × base lightning power.
        super(
                10,
                SchoolRegistry.LIGHTNING_RESOURCE,
                "stormcaller_lexicon",
                2,
                ConditionalObjectiveKind.ELECTROCUTED,
                SpellbookProgressHelper.lightningTheme(),
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
