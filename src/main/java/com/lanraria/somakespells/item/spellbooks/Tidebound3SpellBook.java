/*
 * Builds the third-tier Tidebound book on the mod's aqua school and its own AQUA_SPELL_POWER
 * attribute. On spell-container initialization it also writes a Thunder Cloud affinity of 1 onto
 * the stack.
 */
package com.lanraria.somakespells.item.spellbooks;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.api.item.curios.AffinityData;
import io.redspace.ironsspellbooks.item.weapons.AttributeContainer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class Tidebound3SpellBook extends AbstractAffinitySpellBook {
    public Tidebound3SpellBook() {
        // This is the top tier: 12, mana(300) and a 0.25 ADD_MULTIPLIED_BASE bonus, so a base of
        // 1.0 becomes 1.25.
        super(
                12,
                ResourceLocation.fromNamespaceAndPath("somakespells", "aqua"),
                "tidebound",
                3,
                ConditionalObjectiveKind.WET,
                SpellbookProgressHelper.aquaTheme(),
                new AttributeContainer(ModAttributes.AQUA_SPELL_POWER, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                mana(300)
        );
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack returns before any initialization runs.
        if (itemStack == null) {
            return;
        }
        super.initializeSpellContainer(itemStack);
        // The affinity is written after the parent has initialized the stack.
        AffinityData.setAffinityData(itemStack, ModSpells.THUNDER_CLOUD.get(), 1);
    }
}
