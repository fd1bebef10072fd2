/*
 * Builds the second-tier Stoneheart Codex for AbstractOptionalAttributeSpellBook. It names the
 * school and the power attribute only by resource id, so it needs no type from that namespace.
 */
package com.lanraria.somakespells.item.spellbooks;

import net.minecraft.resources.ResourceLocation;

public class StoneheartCodex2SpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodex2SpellBook() {
        // parse splits "gtbcs_geomancy_plus:geo_spell_power" at the colon. The 0.15 and 200 go in
        // as plain numbers.
        super(
                10,
                ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                2,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power"),
                0.15,
                200
        );
    }
}
