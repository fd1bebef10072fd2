/*
 * Gives the CrimsonSovereignEntity boss its GeckoLib model, texture and animation. The locations
 * are static constants returned for any instance, so the appearance is fixed here and all motion
 * comes from the animation file.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonSovereignEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class CrimsonSovereignModel extends GeoModel<CrimsonSovereignEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/crimson_sovereign.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/crimson_sovereign.png"
    );

    /**
     * The boss's controllers can play only the animation names that this JSON defines.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/crimson_sovereign.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(CrimsonSovereignEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(CrimsonSovereignEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(CrimsonSovereignEntity animatable) {
        return ANIMATION;
    }
}
