/*
 * Points GeckoLib at the geometry, texture and animation files for
 * SovereignArmoryProjectileEntity. The projectile instance passed to each getter is unused, so all
 * projectiles share one constant location per resource, created when the class loads.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.SovereignArmoryProjectileEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SovereignArmoryProjectileModel extends GeoModel<SovereignArmoryProjectileEntity> {
    /**
     * These files share the sovereign_armory_projectile base name and live under the somakespells
     * namespace.
     */
    private static final ResourceLocation MODEL = ResourceLocation.fromNamespaceAndPath("somakespells",
            "geo/entity/sovereign_armory_projectile.geo.json");

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/entity/sovereign_armory_projectile.png");

    private static final ResourceLocation ANIMATION = ResourceLocation.fromNamespaceAndPath("somakespells",
            "animations/entity/sovereign_armory_projectile.animation.json");

    @Override
    public ResourceLocation getModelResource(SovereignArmoryProjectileEntity animatable) {
        return MODEL;
    }

    @Override
    public ResourceLocation getTextureResource(SovereignArmoryProjectileEntity animatable) {
        return TEXTURE;
    }

    @Override
    public ResourceLocation getAnimationResource(SovereignArmoryProjectileEntity animatable) {
        return ANIMATION;
    }
}
