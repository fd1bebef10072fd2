/*
 * Draws ThrustLightningEntity as a flipbook that picks one of nine texture frames from the
 * entity's age, while the geometry stays fixed and the animation getter returns null.
 */
package com.lanraria.somakespells.entity.model;

import com.lanraria.somakespells.entity.ThrustLightningEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class ThrustLightningModel extends GeoModel<ThrustLightningEntity> {
    @Override
    public ResourceLocation getModelResource(ThrustLightningEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/thrust_lightning.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(ThrustLightningEntity animatable) {
        // The frame is the tick count plus one, capped at 9: tick 0 shows frame 1, tick 4 shows
        // frame 5, and tick 8 onward holds frame 9.
        int frame = Math.min(animatable.tickCount + 1, 9);
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/thrust_lightning_" + frame + ".png");
    }

    @Override
    public ResourceLocation getAnimationResource(ThrustLightningEntity animatable) {
        return null;
    }
}
