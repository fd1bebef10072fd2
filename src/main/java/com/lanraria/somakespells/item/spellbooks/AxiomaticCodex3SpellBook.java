/*
 * Top tier of axiomatic_codex: 12 slots, +25% symmetry spell power when that attribute is present,
 * and +300 max mana. Initializing a stack also gives it level-1 affinity for the mirror strike
 * spell. The parent tooltip then shows that affinity above the progress lines.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class AxiomaticCodex3SpellBook extends AbstractAffinitySpellBook {
    public AxiomaticCodex3SpellBook() {
        super(
                12,
                ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "symmetry"),
                "axiomatic_codex",
                3,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.symmetryTheme(),
                affinityAttributes(MagicFromTheEastCompat.getSymmetrySpellPowerAttribute(), 0.25D, 300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }

        super.initializeSpellContainer(itemStack);
        // When the spell holder field is null, the stack is initialized without any affinity
        // entry. Its tooltip then shows no affinity lines.
        if (ModSpells.MIRROR_STRIKE != null) {
            // This is written only after the base container setup has run on the same stack.
            AffinityData.setAffinityData(itemStack, ModSpells.MIRROR_STRIKE.get(), 1);
        }
    }
}
