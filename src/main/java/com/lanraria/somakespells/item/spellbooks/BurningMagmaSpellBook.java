/*
 * Tier 1 of burning_magma: 8 slots, fire school, BURNING objective and fire theme. It grants +5%
 * of base fire spell power through ADD_MULTIPLIED_BASE 0.05 and +100 max mana. Tiers 2 and 3 step
 * these to 0.15/200 and 0.25/300.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningMagmaSpellBook extends AbstractAffinitySpellBook {
    public BurningMagmaSpellBook() {
        super(
                8,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                1,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
