/*
 * Returns one fixed geometry, texture and animation location for every
 * SovereignArmoryPortalEntity. GeckoLib calls the three getters while rendering, and each returns
 * a constant built once at class load, so no portal's state changes its look here.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.SovereignArmoryPortalEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SovereignArmoryPortalModel extends GeoModel<SovereignArmoryPortalEntity> {
    /**
     * Each path is relative to the somakespells assets root, so moving the asset files needs these
     * strings changed.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells",
            "geo/entity/sovereign_armory_portal.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/entity/sovereign_armory_portal.png");

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells",
            "animations/entity/sovereign_armory_portal.animation.json");

    @Override
    public ResourceLocation getModelResource(SovereignArmoryPortalEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SovereignArmoryPortalEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SovereignArmoryPortalEntity animatable) {
        return ANIMATION;
    }
}
