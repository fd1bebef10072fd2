/*
 * Builds the second-tier Voidbound Codex by passing ender-school settings and the ENDER objective
 * kind to AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class VoidboundCodex2SpellBook extends AbstractAffinitySpellBook {
    public VoidboundCodex2SpellBook() {
        // These values sit between tier 1 (8, 0.05, mana(100)) and tier 3 (12, 0.25, mana(300)).
        // The 0.15 bonus adds 0.15 × base ender power.
        super(
                10,
                SchoolRegistry.ENDER_RESOURCE,
                "voidbound_codex",
                2,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.enderTheme(),
                new AttributeContainer(AttributeRegistry.ENDER_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
