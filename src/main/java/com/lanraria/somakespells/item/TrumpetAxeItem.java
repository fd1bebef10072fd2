package com.lanraria.somakespells.item;

import com.lanraria.somakespells.compat.TunesCompat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

/**
 * Trumpet Axe.
 *
 * A trumpet weapon with optional Tunes integration:
 * +15% Melody Spell Power, 14 base attack damage, -3.0 attack speed.
 */
public class TrumpetAxeItem extends CompatAttributeSwordItem {
    /**
     * @param properties item properties
     */
    public TrumpetAxeItem(Properties properties) {
        // Passes the attribute id instead of a holder, so the melody bonus depends on the optional
        // attribute existing at lookup time.
        super(
                Tiers.IRON,
                14,                          // base attack damage
                -3.0F,                       // attack speed
                properties,
                TunesCompat.MELODY_SPELL_POWER_ID,
                ResourceLocation.fromNamespaceAndPath("somakespells", "trumpet_axe_modifier"),
                0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }
}
