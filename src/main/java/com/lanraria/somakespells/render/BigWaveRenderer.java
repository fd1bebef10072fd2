package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.BigWaveEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Draws the wave as a translucent wall as wide and tall as the entity, standing across its
 * direction of travel.
 */
public class BigWaveRenderer extends EntityRenderer<BigWaveEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/big_wave.png");

    public BigWaveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(BigWaveEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        float halfWidth = entity.getBbWidth() / 2.0F;
        float height = entity.getBbHeight();
        poseStack.pushPose();
        // The wave pushes along yaw in the usual entity sense, so -yaw turns the wall's +Z face
        // forward.
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
        // No-cull render type, so the one quad shows from both sides.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucent(TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        vertex(consumer, pose, -halfWidth, 0.0F, 0.0F, 1.0F, packedLight);
        vertex(consumer, pose, halfWidth, 0.0F, 1.0F, 1.0F, packedLight);
        vertex(consumer, pose, halfWidth, height, 1.0F, 0.0F, packedLight);
        vertex(consumer, pose, -halfWidth, height, 0.0F, 0.0F, packedLight);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float u, float v, int light) {
        consumer.addVertex(pose, x, y, 0.0F).setColor(255, 255, 255, 200).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(0.0F, 0.0F, 1.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(BigWaveEntity entity) {
        return TEXTURE;
    }
}
