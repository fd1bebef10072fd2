package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import net.minecraft.world.item.ItemStack;

public class SonicBeats3SpellBook extends AbstractOptionalAttributeSpellBook {
    public SonicBeats3SpellBook() {
        // Tier 3 of resonance_canticle: 12 slots, 0.25 melody spell power, 300 mana.
        super(12, TunesCompat.MELODY_SCHOOL_ID, "resonance_canticle", 3, AbstractElementalProgressSpellBook.ConditionalObjectiveKind.ANY, SpellbookProgressHelper.soundTheme(),
                TunesCompat.MELODY_SPELL_POWER_ID, 0.25D, 300);
    }

    /**
     * Adds a level-1 reverberation affinity after the parent has filled the container.
     */
    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        AffinityData.setAffinityData(itemStack, ModSpells.REVERBERATION.get(), 1);
    }
}
