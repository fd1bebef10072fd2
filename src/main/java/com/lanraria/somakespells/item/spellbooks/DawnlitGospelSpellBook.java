/*
 * Tier 1 of dawnlit_gospel: 8 slots, holy school, UNDEAD objective and holy theme. It grants +5%
 * of base holy spell power through ADD_MULTIPLIED_BASE 0.05 and +100 max mana. Higher tiers raise
 * these to 0.15/200 and 0.25/300.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class DawnlitGospelSpellBook extends AbstractAffinitySpellBook {
    public DawnlitGospelSpellBook() {
        super(
                8,
                SchoolRegistry.HOLY_RESOURCE,
                "dawnlit_gospel",
                1,
                ConditionalObjectiveKind.UNDEAD,
                SpellbookProgressHelper.holyTheme(),
                new AttributeContainer(AttributeRegistry.HOLY_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
