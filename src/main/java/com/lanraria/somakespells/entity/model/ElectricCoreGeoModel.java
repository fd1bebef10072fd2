/*
 * Binds LightningFieldEntity to the electric_core geometry, texture and animation. The three
 * locations are built once and returned for every instance. They are identical to the ones in
 * ConductiveCoreGeoModel, so the two entity types share one set of asset files.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.LightningFieldEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ElectricCoreGeoModel extends GeoModel<LightningFieldEntity> {

    private static final ResourceLocation MODEL =
            ResourceLocation.fromNamespaceAndPath(
                    "somakespells",
                    "geo/entity/electric_core.geo.json"
            );

    /**
     * The texture lives in the block textures folder, not the entity one. Moving it would break
     * both core models.
     */
    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath(
                    "somakespells",
                    "textures/block/electric_core.png"
            );

    private static final ResourceLocation ANIMATION =
            ResourceLocation.fromNamespaceAndPath(
                    "somakespells",
                    "animations/entity/electric_core.animation.json"
            );

    @Override
    public ResourceLocation getModelResource(LightningFieldEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(LightningFieldEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(LightningFieldEntity animatable) {
        return ANIMATION;
    }
}
