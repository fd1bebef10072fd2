/*
 * Builds the first-tier Starless Grimoire by passing eldritch-school settings to
 * AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StarlessGrimoireSpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoireSpellBook() {
        // This is the lowest of the three tiers: 8, mana(100) and a 0.05 bonus.
        // ADD_MULTIPLIED_BASE adds 0.05 × base, so a base of 1.0 becomes 1.05.
        super(
                8,
                SchoolRegistry.ELDRITCH_RESOURCE,
                "starless_grimoire",
                1,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
