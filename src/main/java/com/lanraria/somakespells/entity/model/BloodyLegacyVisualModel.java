/*
 * Maps every BloodyLegacyVisualEntity to one geometry, texture and animation file in the
 * somakespells namespace. The getters take no per-entity data and always return the same
 * constants.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.BloodyLegacyVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BloodyLegacyVisualModel extends GeoModel<BloodyLegacyVisualEntity> {
    /**
     * Holding the locations as static constants means no new ResourceLocation is built on each
     * render call.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/entity/bloody_legacy.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/bloody_legacy.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/entity/bloody_legacy.animation.json");

    @Override
    public ResourceLocation getModelResource(BloodyLegacyVisualEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloodyLegacyVisualEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BloodyLegacyVisualEntity animatable) {
        return ANIMATION;
    }
}
