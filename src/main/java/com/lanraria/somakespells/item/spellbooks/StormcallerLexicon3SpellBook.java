/*
 * Builds the third-tier Stormcaller Lexicon from lightning-school settings. During spell-container
 * initialization it also gives the stack a Thunderstorm affinity of 1, with the spell taken from
 * the library's SpellRegistry.
 */
package com.lanraria.somakespells.item.spellbooks;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class StormcallerLexicon3SpellBook extends AbstractAffinitySpellBook {
    public StormcallerLexicon3SpellBook() {
        // This is the top tier: 12, mana(300) and a 0.25 ADD_MULTIPLIED_BASE bonus, so a base
        // lightning power of 1.0 becomes 1.25.
        super(
                12,
                SchoolRegistry.LIGHTNING_RESOURCE,
                "stormcaller_lexicon",
                3,
                ConditionalObjectiveKind.ELECTROCUTED,
                SpellbookProgressHelper.lightningTheme(),
                new AttributeContainer(AttributeRegistry.LIGHTNING_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack returns at once, before the parent or the affinity code runs.
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        // This follows the parent call, so the affinity is added after the parent has set up the
        // stack.
        AffinityData.setAffinityData(itemStack, SpellRegistry.THUNDERSTORM_SPELL.get(), 1);
    }
}
