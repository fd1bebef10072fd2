/*
 * Builds the second-tier Tidebound book on this mod's own aqua school, whose id is built from the
 * "somakespells" namespace. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class Tidebound2SpellBook extends AbstractAffinitySpellBook {
    public Tidebound2SpellBook() {
        // The power attribute comes from ModAttributes, not the library's AttributeRegistry. The
        // 0.15 bonus and mana(200) sit between tiers 1 and 3.
        super(
                10,
                ResourceLocation.fromNamespaceAndPath("somakespells", "aqua"),
                "tidebound",
                2,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(ModAttributes.AQUA_SPELL_POWER, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(200)
        );
    }
}
