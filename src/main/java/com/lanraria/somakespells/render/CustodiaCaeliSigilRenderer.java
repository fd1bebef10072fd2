/*
 * Draws a glowing sigil as three flat, stacked horizontal quads centred on the entity: a wide
 * outer layer and a main layer from one texture, and a smaller layer from a second. Each layer
 * spins about the vertical axis, the outer and small ones against the main one, while a shared
 * sine pulse scales them all and the entity's progress fades their alpha. render works out the
 * sizes, angles and alphas, and renderLayer emits one translated, rotated quad per call through
 * vertex.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.CustodiaCaeliSigilEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class CustodiaCaeliSigilRenderer extends EntityRenderer<CustodiaCaeliSigilEntity> {
    private static final ResourceLocation LARGE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/custodia_caeli_sigil_0.png"
    );
    private static final ResourceLocation SMALL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/custodia_caeli_sigil.png"
    );
    /**
     * Tint for the main layer; the OUTER values tint the wider outer layer, and the small layer
     * takes its own near-white tint.
     */
    private static final int MAIN_R = 255;
    private static final int MAIN_G = 236;
    private static final int MAIN_B = 172;
    private static final int OUTER_R = 255;
    private static final int OUTER_G = 246;
    private static final int OUTER_B = 220;

    public CustodiaCaeliSigilRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(CustodiaCaeliSigilEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        float fadeProgress = entity.getProgress(partialTicks);
        // Maps a sine of time into 0..1, so the scale swings between 0.96 and 1.04 times the
        // radius with a period of about 22 ticks.
        float pulse = (float) ((Math.sin((entity.tickCount + partialTicks) * 0.28f) + 1.0) * 0.5);
        float scale = entity.getRadius() * (0.96f + pulse * 0.08f);
        // The main layer turns 1.8 degrees per tick; reverseAngle turns the other way at 1.25, and
        // the small layer at 1.4 times that, 1.75.
        float angle = (entity.tickCount + partialTicks) * 1.8f;
        float reverseAngle = -(entity.tickCount + partialTicks) * 1.25f;
        // Alpha falls as progress rises, with the factor capped at 1: at progress 0 main is 255,
        // outer 158 and small 211; at progress 1 they are 107, 56 and 71.
        int mainAlpha = (int) (255 * Math.min(1.0f, 0.42f + (1.0f - fadeProgress) * 0.78f));
        int outerAlpha = (int) (255 * Math.min(1.0f, 0.22f + (1.0f - fadeProgress) * 0.40f));
        int smallAlpha = (int) (255 * Math.min(1.0f, 0.28f + (1.0f - fadeProgress) * 0.55f));

        // Layers are drawn widest first, each a little higher (0.018, 0.026, 0.034) so the
        // coplanar quads do not fight over depth.
        renderLayer(poseStack, bufferSource, light, entity, LARGE_TEXTURE, scale * 1.14f, reverseAngle, 0.018, outerAlpha, OUTER_R, OUTER_G, OUTER_B);
        renderLayer(poseStack, bufferSource, light, entity, LARGE_TEXTURE, scale, angle, 0.026, mainAlpha, MAIN_R, MAIN_G, MAIN_B);
        renderLayer(poseStack, bufferSource, light, entity, SMALL_TEXTURE, scale * 0.76f, reverseAngle * 1.4f, 0.034, smallAlpha, 255, 255, 245);

        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    private void renderLayer(PoseStack poseStack, MultiBufferSource bufferSource, int light, CustodiaCaeliSigilEntity entity, ResourceLocation texture, float halfSize, float rotationDegrees, double yOffset, int alpha, int red, int green, int blue) {
        poseStack.pushPose();
        poseStack.translate(0.0, yOffset, 0.0);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotationDegrees));
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(texture));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // The quad spans -half to +half, so its side is twice halfSize, and its four corners map
        // to the four UV corners of the texture.
        float half = halfSize;
        vertex(consumer, pose, normal, light, -half, 0.0f, -half, 0.0f, 0.0f, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, -half, 0.0f, half, 0.0f, 1.0f, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, half, 0.0f, half, 1.0f, 1.0f, red, green, blue, alpha);
        vertex(consumer, pose, normal, light, half, 0.0f, -half, 1.0f, 0.0f, red, green, blue, alpha);
        poseStack.popPose();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, int light, float x, float y, float z, float u, float v, int red, int green, int blue, int alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0f, 1.0f, 0.0f);
    }

    @Override
    public ResourceLocation getTextureLocation(CustodiaCaeliSigilEntity entity) {
        return LARGE_TEXTURE;
    }
}
