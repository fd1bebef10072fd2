/*
 * Maps ExecutionerHookEntity to one constant model, texture and animation. GeckoLib calls these
 * getters while rendering, and the entity argument is never consulted, so all hooks look the same.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.ExecutionerHookEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ExecutionerHookModel extends GeoModel<ExecutionerHookEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/executioner_hook.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/executioner_hook.png"
    );

    /**
     * The animation names that the hook's controllers use must exist in this file, or nothing will
     * play.
     */
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/executioner_hook.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(ExecutionerHookEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(ExecutionerHookEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(ExecutionerHookEntity animatable) {
        return ANIMATION;
    }
}
