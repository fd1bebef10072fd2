/*
 * Draws the visuals of a circular area effect: a large spinning bloom high above the centre, four
 * writhing vines rising from the ground toward it, and a pair of rings tracing the effect's radius
 * on the ground. render folds warmup and collapse progress into one visibility factor. It calls
 * the three drawing methods, in that order, only while that factor exceeds 0.01. All three share
 * the same age clock, radius, collapse and pulse, so they grow in, pulse and shrink together.
 * alpha turns a base opacity into a 0-255 value that fades with collapse.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.FuneralBloomControllerEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class FuneralBloomControllerRenderer extends EntityRenderer<FuneralBloomControllerEntity> {
    private static final ResourceLocation BLOOM = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation CROWN = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/withered_rose_vortex_crown.png");
    private static final ResourceLocation RIBBON = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/withered_rose_vortex_ribbon.png");
    private static final ResourceLocation TELEGRAPH = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/funeral_bloom_target_circle.png");

    public FuneralBloomControllerRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FuneralBloomControllerEntity entity, float yaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.tickCount + partialTick;
        float warmup = entity.getWarmupProgress(partialTick);
        float collapse = entity.getCollapseProgress(partialTick);
        // Example: warmup 1 and collapse 0.5 give 0.5; no warmup or a complete collapse hides the
        // whole effect.
        float visible = warmup * (1.0F - collapse);
        float pulse = entity.getWavePulse(partialTick);
        float radius = entity.getRadius();
        if (visible > 0.01F) {
            renderSkyBloom(poseStack, buffers, radius, age, visible, collapse, pulse);
            renderConnectingVines(poseStack, buffers, radius, age, visible, collapse, pulse);
            renderGroundAreaCircle(poseStack, buffers, radius, age, visible, collapse, pulse);
        }
        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    /** Keeps the oversized bloom centered on the summon point but safely above the field. */
    private static void renderSkyBloom(PoseStack poseStack, MultiBufferSource buffers,
                                       float radius, float age, float visible,
                                       float collapse, float pulse) {
        // At full visibility with no collapse the bloom sits 10.5 blocks up; with warmup 1 and
        // collapse 0.5 it drops to 10.5 * 0.5 * 0.54 = 2.8.
        float y = 10.5F * visible * Mth.lerp(collapse, 1.0F, 0.08F);
        // For radius 8 at full visibility with no pulse or collapse this is 8 * 0.65 = 5.2. Pulse
        // adds up to 7%, and collapse shrinks the result toward 12%.
        float scale = radius * (0.42F + visible * 0.23F) * (1.0F + pulse * 0.07F)
                * Mth.lerp(collapse, 1.0F, 0.12F);
        int alpha = alpha(0.68F + pulse * 0.12F, collapse);
        poseStack.pushPose();
        poseStack.translate(0.0D, y, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-age * 1.16F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, BLOOM, scale, 0.0D,
                255, 255, 255, alpha, true);
        // Stacks on the previous rotation, so the crown turns at a net 1.09 degrees per tick,
        // opposite to the bloom's -1.16.
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 2.25F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, scale * 0.54F, -0.035D,
                214, 74, 102, Math.max(0, alpha - 12), true);
        poseStack.popPose();
    }

    /** Rebuilds the field-to-bloom vines each frame so the chain can writhe like a living tether. */
    private static void renderConnectingVines(PoseStack poseStack, MultiBufferSource buffers,
                                              float radius, float age, float visible,
                                              float collapse, float pulse) {
        // The vines top out at the bloom's height, but during collapse they sink a little further
        // (toward 6% versus the bloom's 8%).
        float height = 10.5F * visible * Mth.lerp(collapse, 1.0F, 0.06F);
        int alpha = alpha(0.52F, collapse);
        // Even vines turn at 1.55 degrees per tick and are white. Odd vines turn the other way at
        // 1.28 and are tinted red. Each vine starts 90 degrees further round than the last.
        for (int vine = 0; vine < 4; vine++) {
            List<Vec3> points = new ArrayList<>();
            float phase = age * (vine % 2 == 0 ? 1.55F : -1.28F) + vine * 90.0F;
            // Nineteen points from the ground (t = 0) to the top (t = 1). The list is rebuilt
            // every frame because every point depends on age.
            for (int segment = 0; segment <= 18; segment++) {
                float t = segment / 18.0F;
                // Zero at both ends and 1 at the midpoint, adding a 0.48 upward bulge halfway
                // along the vine.
                float arch = Mth.sin(t * Mth.PI);
                // Vines start at 78% of the radius on the ground and narrow to 48% at the top;
                // collapse pulls them inward by up to 86%.
                float localRadius = radius * Mth.lerp(t, 0.78F, 0.48F)
                        * (1.0F - collapse * 0.86F);
                // Each vine sweeps 105 degrees around the centre over its length, in the same
                // direction as its spin.
                float angle = (float) Math.toRadians(phase + t * (vine % 2 == 0 ? 105.0F : -105.0F));
                float vertical = height * t + arch * 0.48F;
                points.add(new Vec3(Mth.cos(angle) * localRadius, vertical,
                        Mth.sin(angle) * localRadius));
            }
            // Ribbon width is 0.038 of the radius, widened slightly by pulse.
            FuneralBloomRenderUtil.ribbon(poseStack, buffers, RIBBON, points,
                    radius * (0.038F + pulse * 0.006F), age * 0.018F + vine * 0.37F,
                    vine % 2 == 0 ? 255 : 205, vine % 2 == 0 ? 255 : 46,
                    vine % 2 == 0 ? 255 : 72, alpha);
        }
    }

    private static int alpha(float base, float collapse) {
        // Example: base 0.68 with no collapse gives 173; the clamp keeps the result within 0-255.
        return Mth.clamp((int)(base * (1.0F - collapse) * 255.0F), 0, 255);
    }

    /** Draws the gameplay radius itself as a clean pulsing magic circle. */
    private static void renderGroundAreaCircle(PoseStack poseStack, MultiBufferSource buffers,
                                               float radius, float age, float visible,
                                               float collapse, float pulse) {
        float scale = radius * (1.0F - collapse * 0.85F);
        // Not clamped here: visible 1, pulse 0 and no collapse give 0.42 * 210 = 88, and the inner
        // ring's alpha - 75 leaves 13.
        int alpha = (int)(visible * (0.42F + pulse * 0.18F) * (1.0F - collapse) * 210.0F);
        if (alpha <= 0 || scale <= 0.05F) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0D, 0.035D, 0.0D);
        renderRing(poseStack, buffers, scale, 0.14F, alpha, age * -0.55F,
                195, 32, 58);
        // For scale 8 the outer ring spans 7.86 to 8.14 and this inner ring spans 7.72 to 7.88, so
        // the two barely overlap while turning in opposite directions.
        renderRing(poseStack, buffers, scale * 0.975F, 0.08F, Math.max(0, alpha - 75),
                age * 0.75F, 140, 20, 38);
        poseStack.popPose();
    }

    private static void renderRing(PoseStack poseStack, MultiBufferSource buffers,
                                   float radius, float thickness, int alpha,
                                   float rotation, int red, int green, int blue) {
        VertexConsumer consumer = buffers.getBuffer(
                RenderType.entityTranslucentEmissive(TELEGRAPH));
        Matrix4f pose = poseStack.last().pose();
        // Uses the same quad layout as the bud's target ring, but with 64 segments of 5.625
        // degrees each; rotation is given in degrees.
        int segments = 64;
        for (int segment = 0; segment < segments; segment++) {
            float a0 = (float)(Mth.TWO_PI * segment / segments + Math.toRadians(rotation));
            float a1 = (float)(Mth.TWO_PI * (segment + 1) / segments + Math.toRadians(rotation));
            float inner = radius - thickness;
            float outer = radius + thickness;
            float v0 = segment / (float) segments;
            float v1 = (segment + 1) / (float) segments;
            // Each normal is transformed through the current pose entry, and the full-bright light
            // value makes the ring ignore world lighting.
            consumer.addVertex(pose, Mth.cos(a0) * inner, 0, Mth.sin(a0) * inner)
                    .setColor(red, green, blue, alpha).setUv(0, v0)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880)
                    .setNormal(poseStack.last(), 0, 1, 0);
            consumer.addVertex(pose, Mth.cos(a1) * inner, 0, Mth.sin(a1) * inner)
                    .setColor(red, green, blue, alpha).setUv(0, v1)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880)
                    .setNormal(poseStack.last(), 0, 1, 0);
            consumer.addVertex(pose, Mth.cos(a1) * outer, 0, Mth.sin(a1) * outer)
                    .setColor(red, green, blue, alpha).setUv(1, v1)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880)
                    .setNormal(poseStack.last(), 0, 1, 0);
            consumer.addVertex(pose, Mth.cos(a0) * outer, 0, Mth.sin(a0) * outer)
                    .setColor(red, green, blue, alpha).setUv(1, v0)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880)
                    .setNormal(poseStack.last(), 0, 1, 0);
        }
    }

    @Override
    public boolean shouldRender(FuneralBloomControllerEntity entity, Frustum frustum,
                                double cameraX, double cameraY, double cameraZ) {
        // Always drawn, bypassing frustum culling, because the bloom and rings reach far beyond
        // the entity's own box.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(FuneralBloomControllerEntity entity) {
        return BLOOM;
    }
}
