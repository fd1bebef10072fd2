/*
 * Armor piece giving BaseGeoArmorItem four bonuses for its slot: a flat 200 max mana, and spell,
 * lightning and aqua power, each added as a fraction of base on top of the material's armor
 * values.
 */
package com.lanraria.somakespells.item.armor;

import com.lanraria.somakespells.registries.ModAttributes;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.core.Holder;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;

/**
 * Ceranium piece: 200 mana, +5% spell power, +10% lightning and aqua spell power each.
 */
public class CeraniumArmorItem extends BaseGeoArmorItem {
    public CeraniumArmorItem(Holder<ArmorMaterial> material, ArmorItem.Type type, Properties properties) {
        // With a base of 1.0, one piece lifts lightning and aqua spell power to 1.10 each, and
        // spell power to 1.05.
        super(material, type, properties,
                mana(200),
                power(AttributeRegistry.SPELL_POWER, 0.05),
                power(AttributeRegistry.LIGHTNING_SPELL_POWER, 0.10),
                power(ModAttributes.AQUA_SPELL_POWER, 0.10));
    }
}
