/*
 * Armor piece that hands BaseGeoArmorItem three bonuses, all bound to this piece's slot: a flat
 * 125 max mana and two power bonuses added as fractions of base.
 */
package com.lanraria.somakespells.item.armor;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * Aquamancer piece: 125 mana, +5% spell power, +10% aqua spell power.
 */
public class AquamancerArmorItem extends BaseGeoArmorItem {
    public AquamancerArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        // For a base of 1.0, one piece raises aqua spell power to 1.10 and spell power to 1.05.
        super(material, type, properties,
                mana(125),
                power(AttributeRegistry.SPELL_POWER, 0.05),
                power(ModAttributes.AQUA_SPELL_POWER, 0.10));
    }
}
