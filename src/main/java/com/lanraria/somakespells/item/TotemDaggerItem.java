/*
 * Defines a sword item by passing fixed stats to BaseAttributeSwordItem: iron tier, the numbers 7,
 * -1.5F and 2.0, and a 0.15 multiplied-base bonus on evocation spell power.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class TotemDaggerItem extends BaseAttributeSwordItem {
    public TotemDaggerItem(Properties properties) {
        // With ADD_MULTIPLIED_BASE the 0.15 adds 15% of the evocation spell power base value to
        // the holder.
        super(
                Tiers.IRON,
                7,
                -1.5F,
                properties,
                2.0,
                AttributeRegistry.EVOCATION_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "totem_dagger_modifier"),
                0.15,
                AttributeModifier.Operation.ADD_MULTIPLIED_BASE
        );
    }
}
