/*
 * Defines tier 1 of the soullit_testament spellbook line, with the lowest base values (8, and
 * spirit spell power affinity attributes of 0.05 and 100) and no spell affinity grants beyond what
 * the base class sets up.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import java.util.Optional;

public class SoullitTestamentSpellBook extends AbstractAffinitySpellBook {

    public SoullitTestamentSpellBook() {
        super(
            8,
            MagicFromTheEastCompat.spiritSchoolOrEvocation(),
            "soullit_testament",
            1,
            ConditionalObjectiveKind.UNDEAD,
            SpellbookProgressHelper.spiritTheme(),
            affinityAttributes(
                Optional.of(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation()),
                0.05D,
                100
            )
        );
    }
}
