/*
 * Entry tier of the frostvein_codex ice line; compared with tier 3 it passes smaller constructor
 * values and adds no affinity.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class FrostveinCodexSpellBook extends AbstractAffinitySpellBook {
    public FrostveinCodexSpellBook() {
        // Tier 1 pairs a first argument of 8 with a 5% ice power bonus (0.05 times base) and
        // mana(100).
        super(8, SchoolRegistry.ICE_RESOURCE, "frostvein_codex", 1, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.FROZEN, SpellbookProgressHelper.iceTheme(),
                new AttributeContainer(AttributeRegistry.ICE_SPELL_POWER, 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), mana(100));
    }
}
