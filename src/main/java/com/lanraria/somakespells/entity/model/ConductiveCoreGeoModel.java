/*
 * Points GeckoLib at the electric_core geometry, texture and animation when rendering a
 * ConductiveMarkEntity. The locations are the same three that ElectricCoreGeoModel uses, so
 * replacing one of those asset files changes both entities.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.ConductiveMarkEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ConductiveCoreGeoModel extends GeoModel<ConductiveMarkEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/electric_core.geo.json"
    );

    /**
     * The texture sits under textures/block rather than textures/entity. Both this model and
     * ElectricCoreGeoModel reference it by this exact path.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/block/electric_core.png"
    );

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/electric_core.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(ConductiveMarkEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ConductiveMarkEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ConductiveMarkEntity animatable) {
        return ANIMATION;
    }
}
