/*
 * Top tier of the sanguine_testament blood line: tier 3, the ANY objective kind, a 25% blood power
 * bonus and a Heartstop affinity of 1 written on each initialized non-null stack.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class SanguineTestament3SpellBook extends AbstractAffinitySpellBook {
    public SanguineTestament3SpellBook() {
        // 0.25 with ADD_MULTIPLIED_BASE turns a base blood power of 2.0 into 2.5.
        super(12, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 3, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(300));
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // Stops before the base setup for a null stack, so no affinity is written.
        if (stack == null) {
            return;
        }
        super.initializeSpellContainer(stack);
        AffinityData.setAffinityData(stack, SpellRegistry.HEARTSTOP_SPELL.get(), 1);
    }
}
