/*
 * Supplies LadyOfTheVoidEntity with fixed GeckoLib assets. Each getter returns a static location
 * built at class load, and no per-entity choice is made.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.LadyOfTheVoidEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LadyOfTheVoidModel extends GeoModel<LadyOfTheVoidEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/lady_of_the_void.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/lady_of_the_void.png"
    );

    /**
     * This file must contain the animations that the entity's controllers reference by name.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/lady_of_the_void.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(LadyOfTheVoidEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(LadyOfTheVoidEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(LadyOfTheVoidEntity animatable) {
        return ANIMATION;
    }
}
