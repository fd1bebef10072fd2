/*
 * Defines tier 3 of the soullit_testament spellbook line, with higher base values than tier 2 (12,
 * and affinity attributes of 0.25 and 300) and a wider grant on container setup. After the base
 * initializes the stack, each listed spell whose holder field is set gets a rank-1 affinity entry,
 * so this book grants nine spells instead of one.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class SoullitTestament3SpellBook extends AbstractAffinitySpellBook {

    public SoullitTestament3SpellBook() {
        super(
            12,
            MagicFromTheEastCompat.spiritSchoolOrEvocation(),
            "soullit_testament",
            3,
            ConditionalObjectiveKind.UNDEAD,
            SpellbookProgressHelper.spiritTheme(),
            affinityAttributes(
                Optional.of(MagicFromTheEastCompat.getSpiritSpellPowerAttributeOrEvocation()),
                0.25D,
                300
            )
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack stack) {
        if (stack == null) {
            return;
        }

        // Base setup runs first so the nine affinity writes below land on an initialized
        // container; a null stack never reaches it.
        super.initializeSpellContainer(stack);

        // Base grants
        if (ModSpells.SOUL_GRAB != null) {
            // Each grant is guarded separately, so an unset holder drops only that one spell while
            // the others are still written.
            AffinityData.setAffinityData(stack, ModSpells.SOUL_GRAB.get(), 1);
        }
        if (ModSpells.GRAVE_SIGIL != null) {
            AffinityData.setAffinityData(stack, ModSpells.GRAVE_SIGIL.get(), 1);
        }
        if (ModSpells.SOUL_BASTION != null) {
            AffinityData.setAffinityData(stack, ModSpells.SOUL_BASTION.get(), 1);
        }
        if (ModSpells.SOUL_LATCH != null) {
            AffinityData.setAffinityData(stack, ModSpells.SOUL_LATCH.get(), 1);
        }
        if (ModSpells.SPIRAL_OF_RUIN != null) {
            AffinityData.setAffinityData(stack, ModSpells.SPIRAL_OF_RUIN.get(), 1);
        }
        if (ModSpells.SOULFALL_JUDGMENT != null) {
            AffinityData.setAffinityData(stack, ModSpells.SOULFALL_JUDGMENT.get(), 1);
        }
        if (ModSpells.SOUL_REPRISAL != null) {
            AffinityData.setAffinityData(stack, ModSpells.SOUL_REPRISAL.get(), 1);
        }
        if (ModSpells.SPECTRAL_RONDO != null) {
            AffinityData.setAffinityData(stack, ModSpells.SPECTRAL_RONDO.get(), 1);
        }
        if (ModSpells.WINGED_RUIN != null) {
            AffinityData.setAffinityData(stack, ModSpells.WINGED_RUIN.get(), 1);
        }
    }
}
