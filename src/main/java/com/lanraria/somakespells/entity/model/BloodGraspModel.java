/*
 * Maps every BloodGraspEntity to one fixed set of GeckoLib assets, namely geometry, texture and
 * animation, all under the somakespells namespace. The three locations are built once as static
 * constants and returned unchanged, so the entity's state never changes which files are used.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodGraspEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BloodGraspModel extends GeoModel<BloodGraspEntity> {
    /**
     * The path is relative to the namespace's assets root, so it must match the file on disk
     * exactly, including the .geo.json suffix.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "geo/entity/blood_grasp.geo.json"
    );

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/blood_grasp.png"
    );

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "animations/entity/blood_grasp.animation.json"
    );

    @Override
    public ResourceLocation getModelResource(BloodGraspEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloodGraspEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BloodGraspEntity animatable) {
        return ANIMATION;
    }
}
