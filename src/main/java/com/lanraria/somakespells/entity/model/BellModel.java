/*
 * Supplies GeckoLib with the geometry, texture and animation locations used to draw a BellEntity.
 * Each getter ignores the entity it is given and returns a constant built once when the class
 * loads, so every bell renders with the same assets.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.BellEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BellModel extends GeoModel<BellEntity> {
    /**
     * All three paths resolve inside the somakespells resource namespace.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/entity/bell.geo.json");
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/bell.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/entity/bell.animation.json");

    @Override
    public ResourceLocation getModelResource(BellEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BellEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BellEntity animatable) {
        return ANIMATION;
    }
}
