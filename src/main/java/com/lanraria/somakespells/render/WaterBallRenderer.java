/*
 * Draws the water ball projectile through GeckoLib, with a defaulted geo model built from the
 * "waterball" asset subpath. Only the texture lookup is overridden, and it points to a file in the
 * projectile texture folder.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.WaterBallEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class WaterBallRenderer extends GeoEntityRenderer<WaterBallEntity> {


    public WaterBallRenderer(EntityRendererProvider.Context renderManager) {
        // The geometry and animation files are still resolved by the defaulted model from the
        // "waterball" subpath; the true flag is the model's head-turning option.
        super(renderManager, new DefaultedEntityGeoModel<WaterBallEntity>(
                ResourceLocation.fromNamespaceAndPath("somakespells", "waterball"), true) {
            @Override
            public ResourceLocation getTextureResource(WaterBallEntity animatable) {
                // Every water ball uses this one fixed texture, whatever the state of the entity.
                return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/projectile/waterball/waterball.png");
            }
        });
    }

}
