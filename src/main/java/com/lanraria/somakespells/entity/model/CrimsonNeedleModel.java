/*
 * Resolves CrimsonNeedleEntity to its GeckoLib assets. The model, texture and animation locations
 * are static constants, so every needle renders with the same files whatever its state.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonNeedleEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonNeedleModel extends GeoModel<CrimsonNeedleEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/crimson_needle.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/crimson_needle.png"
    );

    /**
     * The animation file must contain every animation name that the needle's controllers request.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/crimson_needle.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(CrimsonNeedleEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CrimsonNeedleEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CrimsonNeedleEntity animatable) {
        return ANIMATION;
    }
}
