/*
 * Draws the water splash entity through GeckoLib with its own geo model, using the renderer's
 * default shadow and render type.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.WaterSplashEntity;
import com.lanraria.somakespells.entity.model.WaterSplashModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WaterSplashRenderer extends GeoEntityRenderer<WaterSplashEntity> {
    public WaterSplashRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new WaterSplashModel());
    }

}
