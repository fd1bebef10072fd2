/*
 * Iron-tier sword that passes fixed values to BaseAttributeSwordItem: an 11 damage bonus, -2.3
 * speed, default reach and a 15% multiplied-base blood spell power modifier.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Tiers;

public class CentauriItem extends BaseAttributeSwordItem {
    public CentauriItem(Properties properties) {
        super(Tiers.IRON, 11, -2.3F, properties, AttributeRegistry.BLOOD_SPELL_POWER,
                ResourceLocation.fromNamespaceAndPath("somakespells", "centauri_modifier"), 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
    }
}
