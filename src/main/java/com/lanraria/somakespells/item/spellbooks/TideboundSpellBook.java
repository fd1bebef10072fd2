/*
 * Builds the first-tier Tidebound book by passing the mod's aqua school id and aqua power
 * attribute to AbstractAffinitySpellBook.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class TideboundSpellBook extends AbstractAffinitySpellBook {
    public TideboundSpellBook() {
        // This is the lowest tier: 8, mana(100) and a 0.05 bonus. ADD_MULTIPLIED_BASE adds 0.05 ×
        // base, so a base of 2.0 gains 0.1.
        super(
                8,
                ResourceLocation.fromNamespaceAndPath("somakespells", "aqua"),
                "tidebound",
                1,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(ModAttributes.AQUA_SPELL_POWER, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(100)
        );
    }
}
