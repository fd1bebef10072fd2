/*
 * Renders LanrariaGhostEntity with shared geometry and animation but a texture chosen per entity.
 * The texture follows the element the entity reports, so ghosts of different elements share one
 * shape and one set of animations.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.LanrariaGhostEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class LanrariaGhostModel extends GeoModel<LanrariaGhostEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/entity/ghost.geo.json");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/entity/ghost.animation.json");

    @Override
    public ResourceLocation getModelResource(LanrariaGhostEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(LanrariaGhostEntity animatable) {
        // The element's texturePath is resolved in the somakespells namespace, so it must be a
        // valid path relative to that namespace's assets.
        return ResourceLocation.fromNamespaceAndPath("somakespells", animatable.getElement().texturePath());
    }

    @Override
    public ResourceLocation getAnimationResource(LanrariaGhostEntity animatable) {
        return ANIMATION;
    }
}
