/*
 * Entry tier of the resonance_canticle melody line, passing its school and spell power as
 * TunesCompat constants.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.TunesCompat;

public class SonicBeatsSpellBook extends AbstractOptionalAttributeSpellBook {
    public SonicBeatsSpellBook() {
        // The 0.05 bonus and mana of 100 match the other entry tiers.
        super(8, TunesCompat.MELODY_SCHOOL_ID, "resonance_canticle", 1, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.soundTheme(),
                TunesCompat.MELODY_SPELL_POWER_ID, 0.05D, 100);
    }
}
