/*
 * Renders WaterSplashEntity through GeckoLib's defaulted entity model with an explicit texture.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.WaterSplashEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class WaterSplashModel extends DefaultedEntityGeoModel<WaterSplashEntity> {
    public WaterSplashModel() {
        // The base class derives the geometry and animation locations from this id.
        super(ResourceLocation.fromNamespaceAndPath("somakespells", "water_splash"));
    }

    @Override
    public ResourceLocation getTextureResource(WaterSplashEntity animatable) {
        // Overrides the texture location the base class would otherwise derive from the id.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/water_splash.png");
    }
}
