/*
 * Middle tier of the sanguine_testament blood line; it passes the ANY objective kind where the ice
 * and evocation lines pass FROZEN and ILLAGER.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class SanguineTestament2SpellBook extends AbstractAffinitySpellBook {
    public SanguineTestament2SpellBook() {
        // Blood spell power gains 0.15 times base, with a first argument of 10 and mana(200).
        super(10, SchoolRegistry.BLOOD_RESOURCE, "sanguine_testament", 2, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.bloodTheme(),
                new AttributeContainer(AttributeRegistry.BLOOD_SPELL_POWER, 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(200));
    }
}
