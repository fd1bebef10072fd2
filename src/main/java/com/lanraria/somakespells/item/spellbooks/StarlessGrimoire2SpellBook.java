/*
 * Builds the second-tier Starless Grimoire by passing fixed eldritch-school settings to
 * AbstractAffinitySpellBook. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class StarlessGrimoire2SpellBook extends AbstractAffinitySpellBook {
    public StarlessGrimoire2SpellBook() {
        // These values sit between the tier-1 file (8, 0.05, mana(100)) and the tier-3 file (12,
        // 0.25, mana(300)). ADD_MULTIPLIED_BASE adds 0.15 × base, so a base of 1.0 gains 0.15.
        super(
                10,
                SchoolRegistry.ELDRITCH_RESOURCE,
                "starless_grimoire",
                2,
                ConditionalObjectiveKind.ENDER,
                SpellbookProgressHelper.eldritchTheme(),
                new AttributeContainer(AttributeRegistry.ELDRITCH_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
