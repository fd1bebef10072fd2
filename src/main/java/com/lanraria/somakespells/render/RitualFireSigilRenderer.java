/*
 * Draws a flat, spinning square sigil on the ground under a ritual fire entity. The square's size
 * breathes with a sine pulse around the entity's radius, and its alpha fades as the entity's
 * progress rises. The texture comes from the entity's mode through getTextureLocation. The quad is
 * drawn emissive and translucent inside a push/pop pair, so the rotation and lift never reach the
 * base-class render call that follows.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.RitualFireSigilEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class RitualFireSigilRenderer extends EntityRenderer<RitualFireSigilEntity> {
    /**
     * Default flame sigil, used for any mode other than the two below.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/entity/flame_strike_sigil.png"
    );
    private static final ResourceLocation SOUL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/entity/soul_flame_strike_sigil.png"
    );
    private static final ResourceLocation INFERNAL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/infernal_flame_strike_sigil.png"
    );

    public RitualFireSigilRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(RitualFireSigilEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        // The pulse maps sine onto 0..1, so the radius swings between 0.94 and 1.02 times the
        // entity radius; at pulse 0.5 a radius of 3 gives 2.94.
        float progress = entity.getProgress(partialTicks);
        float pulse = (float) ((Math.sin((entity.tickCount + partialTicks) * 0.28F) + 1.0D) * 0.5D);
        float radius = entity.getRadius() * (0.94F + pulse * 0.08F);

        // 方形贴图循环旋转，营造咒语阵动态感
        float rotation = (entity.tickCount + partialTicks) * 1.6F;

        poseStack.pushPose();
        // Lifts the quad 0.02 above the entity position so it sits just over the ground surface
        // rather than exactly on it.
        poseStack.translate(0.0D, 0.02D, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));

        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(this.getTextureLocation(entity)));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();

        // The radius is used as half the side length, so the square is 2 * radius wide and is not
        // clipped to a circle.
        float halfSize = radius;
        // 透明度随进度降低，最低保留 0.25
        int alpha = (int) (255.0F * Math.min(1.0F, 0.25F + (1.0F - progress) * 0.9F));
        // The four corners go round the square in order, with UVs 0..1 mapped corner to corner so
        // the whole texture covers the quad.
        vertex(consumer, pose, normal, light, -halfSize, 0.0F, -halfSize, 0.0F, 0.0F, alpha);
        vertex(consumer, pose, normal, light, -halfSize, 0.0F, halfSize, 0.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, light, halfSize, 0.0F, halfSize, 1.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, light, halfSize, 0.0F, -halfSize, 1.0F, 0.0F, alpha);
        poseStack.popPose();

        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    /**
     * The colour is white, so the texture keeps its own colours and only the alpha changes; the
     * normal always points straight up.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, int light, float x, float y, float z, float u, float v, int alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 255, 255, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(RitualFireSigilEntity entity) {
        // SOUL_FIRE and INFERNAL_FIRE each have their own texture, and every other mode falls to
        // the default flame sigil.
        return switch (entity.getMode()) {
            case SOUL_FIRE -> SOUL_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_TEXTURE;
            default -> TEXTURE;
        };
    }
}
