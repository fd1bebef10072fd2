/*
 * Defines tier 2 of the soullit_testament spellbook line by passing the shared base its values:
 * 10, the spirit school or evocation fallback, the undead objective kind, the spirit theme, and
 * spirit spell power affinity attributes of 0.15 and 200. When the spell container is set up, it
 * then adds a Procession of Souls affinity.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class SoullitTestament2SpellBook extends AbstractAffinitySpellBook {

    public SoullitTestament2SpellBook() {
        super(
            10,
            MagicFromTheEastCompat.spiritSchoolOrEvocation(),
            "soullit_testament",
            2,
            ConditionalObjectiveKind.UNDEAD,
            SpellbookProgressHelper.spiritTheme(),
            affinityAttributes(
                Optional.of(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation()),
                0.15D,
                200
            )
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        // A null stack returns here, before the base initialization runs.
        if (stack == null) {
            return;
        }

        super.initializeSpellContainer(stack);

        // Procession of Souls, rank 1
        if (ModSpells.PROCESSION_OF_SOULS != null) {
            AffinityData.setAffinityData(stack, ModSpells.PROCESSION_OF_SOULS.get(), 1);
        }
    }
}
