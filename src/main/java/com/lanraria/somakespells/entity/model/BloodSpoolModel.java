/*
 * Gives GeckoLib the model, texture and animation for BloodSpoolEntity. Each getter ignores the
 * entity passed in and returns a constant built once at class load, so every spool shares the same
 * three files.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodSpoolEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BloodSpoolModel extends GeoModel<BloodSpoolEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/blood_spool.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/blood_spool.png"
    );

    /**
     * This file must define the animation names that the entity's controllers ask for.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/blood_spool.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(BloodSpoolEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloodSpoolEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BloodSpoolEntity animatable) {
        return ANIMATION;
    }
}
