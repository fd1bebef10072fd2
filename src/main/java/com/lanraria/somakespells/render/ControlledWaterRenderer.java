/*
 * A GeckoLib entity renderer that draws ControlledWaterEntity through a defaulted model. That
 * model locates its resources from one somakespells path.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.ControlledWaterEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ControlledWaterRenderer extends GeoEntityRenderer<ControlledWaterEntity> {
    /**
     * One model instance is created per renderer and used for every controlled water entity it
     * draws.
     */
    public ControlledWaterRenderer(EntityRendererProvider.Context renderManager) {
        // Model, texture and animation all come from the "controlled_water" resources.
        super(renderManager, new DefaultedEntityGeoModel<>(
                ResourceLocation.fromNamespaceAndPath("somakespells", "controlled_water")));
    }
}
