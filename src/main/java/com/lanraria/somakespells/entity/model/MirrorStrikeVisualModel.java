/*
 * Builds the MirrorStrikeVisualEntity model from the bagua circle geometry and texture in the
 * iss_magicfromtheeast namespace, driven by an animation from somakespells.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.MirrorStrikeVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class MirrorStrikeVisualModel extends GeoModel<MirrorStrikeVisualEntity> {
    @Override
    public ResourceLocation getModelResource(MirrorStrikeVisualEntity object) {
        // This location and the texture resolve only when the iss_magicfromtheeast resources are
        // loaded; a new ResourceLocation is built on every call.
        return ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "geo/bagua_circle.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(MirrorStrikeVisualEntity object) {
        return ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "textures/entity/bagua_circle.png");
    }

    @Override
    public ResourceLocation getAnimationResource(MirrorStrikeVisualEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "animations/entity/mirror_strike.animation.json");
    }
}
