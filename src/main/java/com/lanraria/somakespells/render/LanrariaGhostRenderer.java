/*
 * Draws the ghost entity through GeckoLib with the ghost's geo model, a small ground shadow and a
 * translucent render type, so partly transparent texels in its texture blend with what lies behind
 * them.
 */
package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.LanrariaGhostEntity;
import com.lanraria.somakespells.entity.model.LanrariaGhostModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class LanrariaGhostRenderer extends GeoEntityRenderer<LanrariaGhostEntity> {
    public LanrariaGhostRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new LanrariaGhostModel());

        // The shadow under the ghost is 0.35 blocks in radius.
        this.shadowRadius = 0.35F;
    }

    @Override
    public RenderType getRenderType(LanrariaGhostEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Each texture this renderer is given is drawn as entityTranslucent, so alpha values
        // between fully opaque and fully clear show as see-through.
        return RenderType.entityTranslucent(texture);
    }
}
