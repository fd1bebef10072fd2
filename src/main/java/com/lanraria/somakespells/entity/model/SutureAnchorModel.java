/*
 * Resolves SutureAnchorEntity to its model, texture and animation under the somakespells
 * namespace. The locations are static constants, so every anchor uses the same files regardless of
 * its state.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.SutureAnchorEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SutureAnchorModel extends GeoModel<SutureAnchorEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/suture_anchor.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/suture_anchor.png"
    );

    /**
     * Controllers on the anchor can play only the animations defined in this JSON.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/suture_anchor.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(SutureAnchorEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SutureAnchorEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SutureAnchorEntity animatable) {
        return ANIMATION;
    }
}
