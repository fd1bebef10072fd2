package com.lanraria.somakespells.item.armor;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * Dark Metal Battlemage piece: 125 mana, +5% spell power. The full-set effects live in
 * DarkMetalBattlemageArmorSetHandler.
 */
public class DarkMetalBattlemageArmorItem extends BaseGeoArmorItem {
    public DarkMetalBattlemageArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        super(material, type, properties,
                mana(125),
                power(AttributeRegistry.SPELL_POWER, 0.05));
    }
}
