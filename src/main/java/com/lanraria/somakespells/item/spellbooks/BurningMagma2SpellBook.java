/*
 * Tier 2 of burning_magma, which tracks the fire school with the BURNING objective and the fire
 * theme. It has 10 slots and grants fire spell power with ADD_MULTIPLIED_BASE 0.15 (+15% of base)
 * plus 200 max mana. The attribute is referenced directly, so there is no fallback.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class BurningMagma2SpellBook extends AbstractAffinitySpellBook {
    public BurningMagma2SpellBook() {
        super(
                10,
                SchoolRegistry.FIRE_RESOURCE,
                "burning_magma",
                2,
                ConditionalObjectiveKind.BURNING,
                SpellbookProgressHelper.fireTheme(),
                new AttributeContainer(AttributeRegistry.FIRE_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
