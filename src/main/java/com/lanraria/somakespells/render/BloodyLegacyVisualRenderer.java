/*
 * Draws a GeckoLib model for the bloody legacy visual entity with no shadow. render turns the
 * model by the entity's yaw, stretches it along its local X axis by the entity's length scale with
 * a fixed height, and draws it at full brightness.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.BloodyLegacyVisualEntity;
import com.lanraria.somakespells.entity.model.BloodyLegacyVisualModel;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodyLegacyVisualRenderer extends GeoEntityRenderer<BloodyLegacyVisualEntity> {
    /**
     * The vertical scale is fixed at 2.45 and does not depend on the entity.
     */
    private static final float HEIGHT_SCALE = 2.45F;

    public BloodyLegacyVisualRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new BloodyLegacyVisualModel());
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(BloodyLegacyVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // The extra -90° turns the model's X axis, which the next line stretches, to point along
        // the entity's facing. A yRot of 30 gives a turn of -120°.
        poseStack.mulPose(Axis.YP.rotationDegrees(-90.0F - entity.getYRot()));
        // Only X follows getLengthScale, Y is always 2.45 and Z stays 1, so the visual gets longer
        // without getting wider.
        poseStack.scale(entity.getLengthScale(), HEIGHT_SCALE, 1.0F);
        // Full-bright light replaces packedLight, so the visual ignores the light level where it
        // stands.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
        poseStack.popPose();
    }
}
