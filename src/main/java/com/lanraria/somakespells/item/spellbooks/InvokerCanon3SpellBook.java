/*
 * Top tier of the invoker_canon evocation line: tier 3, the ILLAGER objective kind, a 25%
 * evocation power bonus and, on each initialized non-null stack, an affinity of 1 for the
 * library's slow spell.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class InvokerCanon3SpellBook extends AbstractAffinitySpellBook {
    public InvokerCanon3SpellBook() {
        // With ADD_MULTIPLIED_BASE, 0.25 on a base of 1.0 gives 1.25 evocation power.
        super(12, SchoolRegistry.EVOCATION_RESOURCE, "invoker_canon", 3, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ILLAGER, SpellbookProgressHelper.evocationTheme(),
                new AttributeContainer(AttributeRegistry.EVOCATION_SPELL_POWER, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns early, skipping both the base setup and the affinity.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        AffinityData.setAffinityData(stack, SpellRegistry.SLOW_SPELL.get(), 1);
    }
}
