/*
 * Maps the Ceranium armor item to its GeckoLib geometry, texture and animation files under the
 * mod's namespace. The item argument is never read, so all Ceranium armor pieces resolve to the
 * same three files.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.armor.CeraniumArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CeraniumArmorModel extends GeoModel<CeraniumArmorItem> {
    @Override
    public ResourceLocation getModelResource(CeraniumArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/armor/ceranium_armor.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(CeraniumArmorItem object) {
        // Armor textures here live under textures/entity, not textures/item.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/ceranium_armor.png");
    }

    @Override
    public ResourceLocation getAnimationResource(CeraniumArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "animations/armor/ceranium_armor.animation.json");
    }
}
