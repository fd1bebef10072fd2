/*
 * Tier 2 of dawnlit_gospel, which tracks the holy school with the UNDEAD objective and the holy
 * theme. It has 10 slots and grants holy spell power with ADD_MULTIPLIED_BASE 0.15 (+15% of base)
 * plus 200 max mana.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class DawnlitGospel2SpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospel2SpellBook() {
        super(
                10,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                2,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
