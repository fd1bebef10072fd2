/*
 * Tier 2 of the axiomatic_codex family, tracking the "iss_magicfromtheeast:symmetry" school with
 * the ANY objective. It has 10 spell slots, grants +15% symmetry spell power when the compat
 * attribute is present, and always grants +200 max mana.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import net.minecraft.resources.ResourceLocation;

public class AxiomaticCodex2SpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodex2SpellBook() {
        super(
                10,
                ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                2,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.15D, 200)
        );
    }
}
