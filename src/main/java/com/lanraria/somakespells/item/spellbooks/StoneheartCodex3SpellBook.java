/*
 * Builds the third-tier Stoneheart Codex from geomancy settings given by resource id. On
 * spell-container initialization it also gives the stack an Earthbound affinity of 1.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class StoneheartCodex3SpellBook extends AbstractOptionalAttributeSpellBook {
    public StoneheartCodex3SpellBook() {
        // The bonus here is 0.25 with 300, against 0.15/200 and 0.05/100 in the lower tiers.
        super(
                12,
                ResourceLocation.fromNamespaceAndPath("gtbcs_geomancy_plus", "geo"),
                "stoneheart_codex",
                3,
                ConditionalObjectiveKind.ANY,
                SpellbookProgressHelper.geoTheme(),
                ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power"),
                0.25,
                300
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack returns before the parent setup or the affinity write.
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        // The affinity is written only after the parent has initialized the stack.
        AffinityData.setAffinityData(itemStack, ModSpells.EARTHBOUND.get(), 1);
    }
}
