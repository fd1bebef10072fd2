/*
 * Tier 2 of frostvein_codex, which tracks the ice school with the FROZEN objective and the ice
 * theme. It has 10 slots and grants ice spell power with ADD_MULTIPLIED_BASE 0.15 (+15% of base)
 * plus 200 max mana.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class FrostveinCodex2SpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodex2SpellBook() {
        super(
                10,
                SchoolRegistry.ICE_RESOURCE,
                "frostvein_codex",
                2,
                ConditionalObjectiveKind.FROZEN,
                SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
