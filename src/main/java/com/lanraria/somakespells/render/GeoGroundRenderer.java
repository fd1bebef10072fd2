/*
 * Renders the ground entity through GeckoLib, handing geometry, texture and animation lookup to a
 * GeoGroundModel created once per renderer.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.GeoGroundEntity;
import com.lanraria.somakespells.entity.model.GeoGroundModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * 刺方实体的渲染器
 */
public class GeoGroundRenderer extends GeoEntityRenderer<GeoGroundEntity> {
    public GeoGroundRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new GeoGroundModel());
    }
}
