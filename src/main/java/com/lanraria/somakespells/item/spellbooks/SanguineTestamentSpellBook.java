/*
 * Entry tier of the sanguine_testament blood line, adding no affinity.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SanguineTestamentSpellBook extends AbstractAffinitySpellBook {
    public SanguineTestamentSpellBook() {
        // Tier 1 values are a first argument of 8, blood power plus 0.05 times base, and
        // mana(100); the blood line shares these numbers with the ice and evocation entry tiers.
        super(8, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 1, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER, 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(100));
    }
}
