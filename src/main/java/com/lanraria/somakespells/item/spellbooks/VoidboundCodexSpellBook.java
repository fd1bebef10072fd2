/*
 * Builds the first-tier Voidbound Codex by passing ender-school settings to
 * AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VoidboundCodexSpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodexSpellBook() {
        // This is the lowest tier: 8, mana(100) and a 0.05 bonus. ADD_MULTIPLIED_BASE turns a base
        // of 1.0 into 1.05.
        super(
                8,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                1,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
