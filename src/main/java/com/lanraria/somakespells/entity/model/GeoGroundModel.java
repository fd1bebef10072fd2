/*
 * Renders GeoGroundEntity through GeckoLib's defaulted entity model, swapping only the texture.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.GeoGroundEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;

public class GeoGroundModel extends DefaultedEntityGeoModel<GeoGroundEntity> {
    public GeoGroundModel() {
        // The base class derives the geometry and animation paths from this id under its entity
        // subfolders.
        super(ResourceLocation.fromNamespaceAndPath("somakespells", "geo_ground"));
    }

    @Override
    public ResourceLocation getTextureResource(GeoGroundEntity animatable) {
        // Replaces the default texture that the id would give with the ground pound effect
        // texture.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/vfx_ground_pound.png");
    }
}
