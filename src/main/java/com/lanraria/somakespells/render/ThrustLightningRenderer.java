/*
 * Draws the thrust lightning entity through GeckoLib with its own geo model, and with no shadow.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.ThrustLightningEntity;
import com.lanraria.somakespells.entity.model.ThrustLightningModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ThrustLightningRenderer extends GeoEntityRenderer<ThrustLightningEntity> {
    public ThrustLightningRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new ThrustLightningModel());

        // A radius of zero means no shadow is drawn under the bolt.
        this.shadowRadius = 0.0F;
    }
}
