/*
 * Draws the sovereign boss's GeckoLib model 5% larger than its normal size, with a glow layer
 * added at construction. It uses a cutout render type without back-face culling.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonSovereignEntity;
import com.lanraria.somakespells.entity.model.CrimsonSovereignModel;
import com.lanraria.somakespells.render.layer.CrimsonSovereignGlowLayer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class CrimsonSovereignRenderer extends GeoEntityRenderer<CrimsonSovereignEntity> {
    public CrimsonSovereignRenderer(EntityRendererProvider.Context context) {
        super(context, new CrimsonSovereignModel());
        this.shadowRadius = 1.2F;
        this.addRenderLayer(new CrimsonSovereignGlowLayer(this));
    }

    @Override
    public RenderType getRenderType(CrimsonSovereignEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // No-cull cutout draws back faces and uses hard alpha cutoff, not blending.
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    public void render(CrimsonSovereignEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        // The push/pop keeps the 1.05 scale inside this call, so the caller's pose stack comes
        // back unchanged.
        poseStack.pushPose();
        float scale = 1.05F;
        poseStack.scale(scale, scale, scale);
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }
}
