/*
 * Middle tier of the invoker_canon evocation line, using the ILLAGER objective kind and the
 * evocation progress theme, with no affinity override.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class InvokerCanon2SpellBook extends AbstractAffinitySpellBook {
    public InvokerCanon2SpellBook() {
        // Tier 2 sits between tiers 1 and 3: first argument 10, an evocation bonus of 0.15 times
        // base, and mana(200).
        super(10, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 2, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER, SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER, 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(200));
    }
}
