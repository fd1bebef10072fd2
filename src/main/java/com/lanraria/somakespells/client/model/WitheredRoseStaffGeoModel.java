/*
 * Names the three files GeckoLib loads to draw the withered rose staff: geometry, texture and
 * animation. Each location is built once in a constant and returned whatever item instance is
 * passed, so every withered rose staff renders from the same assets.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.WitheredRoseStaffItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class WitheredRoseStaffGeoModel extends GeoModel<WitheredRoseStaffItem> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/item/staff/withered_rose_staff.geo.json");
    /**
     * This texture sits under textures/item in a staffs folder, while geometry and animation use a
     * singular staff folder.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/item/staffs/withered_rose_staff.png");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/item/staff/withered_rose_staff.animation.json");

    @Override
    public ResourceLocation getModelResource(WitheredRoseStaffItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(WitheredRoseStaffItem animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(WitheredRoseStaffItem animatable) {
        return ANIMATION;
    }
}
