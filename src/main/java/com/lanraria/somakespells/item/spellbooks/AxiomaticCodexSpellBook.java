/*
 * Tier 1 of axiomatic_codex: 8 slots, +5% symmetry spell power when the compat attribute is
 * present, and +100 max mana. Across tiers the slots rise 8, 10, 12 and the power bonus rises 5%,
 * 15%, 25%.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import net.minecraft.resources.ResourceLocation;

public class AxiomaticCodexSpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodexSpellBook() {
        super(
                8,
                ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                1,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.05D, 100)
        );
    }
}
