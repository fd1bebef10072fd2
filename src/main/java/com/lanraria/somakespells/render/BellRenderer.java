/*
 * A GeckoLib entity renderer that draws BellEntity with a new BellModel. It adds nothing on top of
 * the base renderer.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.BellEntity;
import com.lanraria.somakespells.entity.model.BellModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BellRenderer extends GeoEntityRenderer<BellEntity> {
    public BellRenderer(EntityRendererProvider.Context renderManager) {
        // All rendering comes from BellModel and the GeckoLib defaults.
        super(renderManager, new BellModel());
    }
}
