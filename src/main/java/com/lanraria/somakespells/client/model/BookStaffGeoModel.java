/*
 * Supplies GeckoLib with the files for grimoire items drawn as the book staff. All such items
 * share one geometry and one animation file, held in constants built once. The texture is asked of
 * each item through getGrimoireTexture, so different grimoires can look different on the same
 * model.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.AbstractAnimatedGrimoireItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class BookStaffGeoModel extends GeoModel<AbstractAnimatedGrimoireItem> {
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells", "geo/item/staff/book_staff.geo.json");
    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells", "animations/item/staff/book_staff.animation.json");

    @Override
    public ResourceLocation getModelResource(AbstractAnimatedGrimoireItem animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(AbstractAnimatedGrimoireItem animatable) {
        return animatable.getGrimoireTexture();
    }

    @Override
    public ResourceLocation getAnimationResource(AbstractAnimatedGrimoireItem animatable) {
        return ANIMATION;
    }
}
