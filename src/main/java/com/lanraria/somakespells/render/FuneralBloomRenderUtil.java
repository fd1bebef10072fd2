package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Shared full-bright drawing helpers for the funeral bloom and withered heart visuals. Every helper
 * pushes and pops its own pose, so its transforms stay local to it.
 */
public final class FuneralBloomRenderUtil {
    private FuneralBloomRenderUtil() {
    }

    /**
     * A flat square of half-size scale lying in the XZ plane, lifted by yOffset; emissive picks the
     * emissive translucent type over the plain translucent one.
     */
    public static void groundQuad(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture,
                                  float scale, double yOffset, int red, int green, int blue, int alpha,
                                  boolean emissive) {
        if (alpha <= 0 || scale <= 0.0F) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0D, yOffset, 0.0D);
        VertexConsumer consumer = buffers.getBuffer(emissive
                ? RenderType.entityTranslucentEmissive(texture) : RenderType.entityTranslucent(texture));
        Matrix4f pose = poseStack.last().pose();
        vertex(consumer, pose, -scale, 0.0F, -scale, 0.0F, 0.0F, red, green, blue, alpha, 1.0F);
        vertex(consumer, pose, -scale, 0.0F, scale, 0.0F, 1.0F, red, green, blue, alpha, 1.0F);
        vertex(consumer, pose, scale, 0.0F, scale, 1.0F, 1.0F, red, green, blue, alpha, 1.0F);
        vertex(consumer, pose, scale, 0.0F, -scale, 1.0F, 0.0F, red, green, blue, alpha, 1.0F);
        poseStack.popPose();
    }

    /**
     * planes upright quads of the given width and height, standing on the origin and turned evenly
     * about the Y axis so they read from every side.
     */
    public static void crossedBillboard(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture,
                                        float width, float height, int planes, int red, int green, int blue,
                                        int alpha) {
        if (alpha <= 0 || planes <= 0) {
            return;
        }
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(texture));
        float half = width * 0.5F;
        for (int plane = 0; plane < planes; plane++) {
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(plane * 180.0F / planes));
            Matrix4f pose = poseStack.last().pose();
            vertex(consumer, pose, -half, 0.0F, 0.0F, 0.0F, 1.0F, red, green, blue, alpha, 0.0F);
            vertex(consumer, pose, half, 0.0F, 0.0F, 1.0F, 1.0F, red, green, blue, alpha, 0.0F);
            vertex(consumer, pose, half, height, 0.0F, 1.0F, 0.0F, red, green, blue, alpha, 0.0F);
            vertex(consumer, pose, -half, height, 0.0F, 0.0F, 0.0F, red, green, blue, alpha, 0.0F);
            poseStack.popPose();
        }
    }

    /**
     * A strip of the given width through the points, its sides offset horizontally across each
     * piece; the texture runs along the strip and scrolls with vOffset.
     */
    public static void ribbon(PoseStack poseStack, MultiBufferSource buffers, ResourceLocation texture,
                              List<Vec3> points, float width, float vOffset, int red, int green, int blue,
                              int alpha) {
        if (alpha <= 0 || points.size() < 2) {
            return;
        }
        poseStack.pushPose();
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(texture));
        Matrix4f pose = poseStack.last().pose();
        float half = width * 0.5F;
        for (int i = 0; i + 1 < points.size(); i++) {
            Vec3 start = points.get(i);
            Vec3 end = points.get(i + 1);
            Vec3 side = end.subtract(start).cross(new Vec3(0.0D, 1.0D, 0.0D));
            // A vertical piece has no horizontal normal, so it falls back to the X axis.
            side = side.lengthSqr() < 1.0E-6D ? new Vec3(half, 0.0D, 0.0D) : side.normalize().scale(half);
            float v0 = vOffset + (float) i / (points.size() - 1);
            float v1 = vOffset + (float) (i + 1) / (points.size() - 1);
            vertex(consumer, pose, (float) (start.x - side.x), (float) start.y, (float) (start.z - side.z), 0.0F, v0, red, green, blue, alpha, 1.0F);
            vertex(consumer, pose, (float) (start.x + side.x), (float) start.y, (float) (start.z + side.z), 1.0F, v0, red, green, blue, alpha, 1.0F);
            vertex(consumer, pose, (float) (end.x + side.x), (float) end.y, (float) (end.z + side.z), 1.0F, v1, red, green, blue, alpha, 1.0F);
            vertex(consumer, pose, (float) (end.x - side.x), (float) end.y, (float) (end.z - side.z), 0.0F, v1, red, green, blue, alpha, 1.0F);
        }
        poseStack.popPose();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v,
                               int red, int green, int blue, int alpha, float normalY) {
        consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0.0F, normalY, 1.0F - normalY);
    }
}
