/*
 * Draws the mirror strike visual with GeckoLib, stretched horizontally to match the entity's
 * radius and forced to full brightness.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.MirrorStrikeVisualEntity;
import com.lanraria.somakespells.entity.model.MirrorStrikeVisualModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class MirrorStrikeVisualRenderer extends GeoEntityRenderer<MirrorStrikeVisualEntity> {
    public MirrorStrikeVisualRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new MirrorStrikeVisualModel());
    }

    @Override
    public void render(MirrorStrikeVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();

        // Scale the model horizontally to slightly less than the damage radius.
        float visualRadius = Math.max(0.0F, entity.getRadius() - 1.5F);
        poseStack.scale(visualRadius, 1.0F, visualRadius);

        // Always render at full brightness.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, 15728880);

        // The pop matches the push so the scale does not leak into later entities.
        poseStack.popPose();
    }
}
