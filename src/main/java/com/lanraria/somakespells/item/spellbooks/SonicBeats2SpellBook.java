/*
 * Middle tier of the resonance_canticle melody line, built on TunesCompat constants for its school
 * and spell power.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.TunesCompat;

public class SonicBeats2SpellBook extends AbstractOptionalAttributeSpellBook {
    public SonicBeats2SpellBook() {
        // Mana is passed as a bare 200 here, not through mana(200).
        super(10, TunesCompat.MELODY_SCHOOL_ID, "resonance_canticle", 2, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.soundTheme(),
                TunesCompat.MELODY_SPELL_POWER_ID, 0.15D, 200);
    }
}
