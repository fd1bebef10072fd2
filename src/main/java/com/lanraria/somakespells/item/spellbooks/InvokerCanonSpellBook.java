/*
 * Entry tier of the invoker_canon evocation line, with the smallest values in the line and no
 * affinity override.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class InvokerCanonSpellBook extends AbstractAffinitySpellBook {
    public InvokerCanonSpellBook() {
        // Tier 1 values are a first argument of 8, evocation power plus 0.05 of base, and
        // mana(100); tiers 2 and 3 raise these to 10, 0.15 and 200, then 12, 0.25 and 300.
        super(8, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 1, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER, SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER, 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(100));
    }
}
