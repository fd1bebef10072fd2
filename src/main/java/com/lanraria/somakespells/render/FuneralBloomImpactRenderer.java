/*
 * Draws a funeral-bloom impact as one textured crown quad laid on the ground that grows and fades
 * in as the entity opens. render reads the entity's interpolated open progress and derives both
 * size and opacity from it. It draws nothing while fully transparent. shouldRender keeps the quad
 * from being frustum-culled.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.FuneralBloomImpactEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class FuneralBloomImpactRenderer extends EntityRenderer<FuneralBloomImpactEntity> {
    private static final ResourceLocation CROWN = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/withered_rose_vortex_crown.png"
    );

    public FuneralBloomImpactRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FuneralBloomImpactEntity entity, float yRot, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float openProgress = entity.getOpenProgress(partialTick);
        // At open progress 0 the quad is 0.35 times the entity scale and at 1 it is 1.7 times, so
        // a scale of 2 ends at 3.4.
        float overlayScale = entity.getScale() * (0.35F + openProgress * 1.35F);
        // Alpha tops out at 235 for progress 1 (0.5 gives 117), and any progress below about
        // 0.0043 truncates to 0; the clamp only matters if progress leaves 0..1.
        int alpha = Mth.clamp((int) (openProgress * 235.0F), 0, 255);
        // Returning here also skips super.render, so nothing at all is drawn for a fully closed
        // bloom.
        if (alpha <= 0) {
            return;
        }

        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, overlayScale, 0.035D,
                255, 255, 255, alpha, true);
        super.render(entity, yRot, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean shouldRender(FuneralBloomImpactEntity entity, Frustum frustum, double camX, double camY,
                                double camZ) {
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(FuneralBloomImpactEntity entity) {
        return CROWN;
    }
}
