/*
 * Builds the first-tier Stoneheart Codex for AbstractOptionalAttributeSpellBook, using geomancy
 * ids in place of registry objects. It adds no behavior of its own.
 */
package com.lanraria.somakespells.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

public class StoneheartCodexSpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodexSpellBook() {
        // This is the lowest tier. The 0.05 bonus and 100 are passed raw, and the attribute id is
        // parsed from a "namespace:path" string.
        super(
                8,
                ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                1,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power"),
                0.05,
                100
        );
    }
}
