/*
 * Resolves the geometry, texture and animation files GeckoLib uses to draw the dark metal
 * battlemage armor, all from the mod's namespace. Unlike the other armor models, these file names
 * leave out the word armor and use dark_metal_battlemage alone, so new assets must be named to
 * match.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.armor.DarkMetalBattlemageArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class DarkMetalBattlemageArmorModel extends GeoModel<DarkMetalBattlemageArmorItem> {
    @Override
    public ResourceLocation getModelResource(DarkMetalBattlemageArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/armor/dark_metal_battlemage.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(DarkMetalBattlemageArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/dark_metal_battlemage.png");
    }

    @Override
    public ResourceLocation getAnimationResource(DarkMetalBattlemageArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath(
                "somakespells",
                "animations/armor/dark_metal_battlemage.animation.json");
    }
}
