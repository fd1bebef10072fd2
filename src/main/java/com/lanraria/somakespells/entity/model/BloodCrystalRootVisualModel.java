/*
 * Gives GeckoLib the fixed geometry, texture and animation locations for
 * BloodCrystalRootVisualEntity. The entity argument is never read, so every instance shares the
 * same three constants.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.BloodCrystalRootVisualEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BloodCrystalRootVisualModel extends GeoModel<BloodCrystalRootVisualEntity> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/entity/blood_crystal_root.geo.json");
    /**
     * The texture file is named crimson_root_crystal, while the geometry and animation files are
     * named blood_crystal_root, so a rename must not assume the names match.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/crimson_root_crystal.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/entity/blood_crystal_root.animation.json");

    @Override
    public ResourceLocation getModelResource(BloodCrystalRootVisualEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(BloodCrystalRootVisualEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(BloodCrystalRootVisualEntity animatable) {
        return ANIMATION;
    }
}
