/*
 * Draws a falling bud together with a two-ring target marker on the bud's impact point. Each
 * frame, render reads the entity's telegraph, fall and retreat progress and derives ring size,
 * colour and alpha from them. renderTargetCircle then builds each ring one quad per segment
 * through addCircleVertex. The bud itself is a spinning crossed billboard that tilts toward the
 * impact point while it falls, and shrinks and fades while it retreats.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.FuneralBloomBudEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class FuneralBloomBudRenderer extends EntityRenderer<FuneralBloomBudEntity> {
    private static final ResourceLocation BUD = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/funeral_bloom_bud.png");
    private static final ResourceLocation TELEGRAPH = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/funeral_bloom_target_circle.png");
    /**
     * Number of quads around each ring; each segment costs four vertices, and more segments give a
     * smoother circle.
     */
    private static final int TELEGRAPH_SEGMENTS = 48;

    public FuneralBloomBudRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(FuneralBloomBudEntity entity, float yaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.tickCount + partialTick;
        float telegraph = entity.getTelegraphProgress(partialTick);
        float fall = entity.getFallProgress(partialTick);
        float retreat = entity.getRetreatProgress(partialTick);
        Vec3 renderedPosition = new Vec3(
                Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        // The pose stack starts at the entity's interpolated position, so the impact point is
        // taken relative to that same interpolated position to keep the marker fixed in the world
        // while the bud moves.
        Vec3 impact = entity.getImpactPosition().subtract(renderedPosition);
        float telegraphScale = 0.55F + telegraph * 0.7F;
        // For telegraph 1 and fall 0 this is 0.85 * 255 = 216; at fall 1 it drops to 0.85 * 0.55 *
        // 255 = 119, so the marker dims as the fall progresses.
        int telegraphAlpha = Mth.clamp((int)((0.35F + telegraph * 0.5F)
                * (1.0F - fall * 0.45F) * 255.0F), 0, 255);

        poseStack.pushPose();
        // Lifts the flat rings slightly above the impact point so they are not drawn exactly level
        // with the surface beneath.
        poseStack.translate(impact.x, impact.y + 0.025D, impact.z);
        renderTargetCircle(poseStack, buffers, telegraphScale, telegraph,
                telegraphAlpha, age);
        // Inner ring at 82% size and 95 less alpha (216 becomes 121). renderTargetCircle
        // multiplies age by -1.7, so this -0.45 factor makes the inner ring turn the opposite way
        // to the outer one.
        renderTargetCircle(poseStack, buffers, telegraphScale * 0.82F, telegraph,
                Math.max(0, telegraphAlpha - 95), -age * 0.45F);
        poseStack.popPose();

        // Example: telegraph 1 and fall 1 give 1.18; full retreat then multiplies by 0.22,
        // shrinking the bud almost to nothing.
        float budScale = (0.72F + telegraph * 0.30F + fall * 0.16F)
                * (1.0F - retreat * 0.78F);
        int budAlpha = Mth.clamp((int)((1.0F - retreat) * 235.0F), 0, 255);
        poseStack.pushPose();
        if (fall > 0.001F) {
            Vec3 direction = entity.getImpactPosition().subtract(entity.position());
            // Avoids normalizing a zero-length vector when the bud already sits on its impact
            // point.
            if (direction.lengthSqr() > 0.000001D) {
                direction = direction.normalize();
                Quaternionf targetRotation = new Quaternionf().rotationTo(
                        new Vector3f(0.0F, 1.0F, 0.0F),
                        new Vector3f((float)direction.x, (float)direction.y, (float)direction.z));
                // Full alignment is reached at a fall of about 0.29 (1 / 3.5). Slerp from the
                // identity quaternion blends the upright pose toward the rotation that points the
                // bud's up axis at the impact point.
                float alignment = Mth.clamp(fall * 3.5F, 0.0F, 1.0F);
                poseStack.mulPose(new Quaternionf().slerp(targetRotation, alignment));
            }
        }
        // Applied after the tilt, so the 8.5 degrees per tick spin turns around the tilted axis.
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 8.5F));
        FuneralBloomRenderUtil.crossedBillboard(poseStack, buffers, BUD,
                0.82F * budScale, 1.28F * budScale, 3,
                255, 255, 255, budAlpha);
        poseStack.popPose();
        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    private static void renderTargetCircle(PoseStack poseStack, MultiBufferSource buffers,
                                           float radius, float progress, int alpha, float age) {
        if (alpha <= 0 || radius <= 0.01F) {
            return;
        }
        float thickness = 0.065F + progress * 0.035F;
        float rotation = age * -1.7F;
        int red = Mth.lerpInt(progress, 126, 225);
        int green = Mth.lerpInt(progress, 65, 28);
        int blue = Mth.lerpInt(progress, 81, 58);
        VertexConsumer consumer = buffers.getBuffer(
                RenderType.entityTranslucentEmissive(TELEGRAPH));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // Each segment is a quad with corners inner a0, inner a1, outer a1, outer a0. u is 0 on
        // the inner edge and 1 on the outer, and v runs 0 to 1 around the circle. With 48 segments
        // each quad spans 7.5 degrees, all shifted by the rotation converted from degrees.
        for (int segment = 0; segment < TELEGRAPH_SEGMENTS; segment++) {
            float a0 = (float)(Mth.TWO_PI * segment / TELEGRAPH_SEGMENTS
                    + Math.toRadians(rotation));
            float a1 = (float)(Mth.TWO_PI * (segment + 1) / TELEGRAPH_SEGMENTS
                    + Math.toRadians(rotation));
            float inner = radius - thickness;
            float outer = radius + thickness;
            float v0 = segment / (float) TELEGRAPH_SEGMENTS;
            float v1 = (segment + 1) / (float) TELEGRAPH_SEGMENTS;
            addCircleVertex(consumer, pose, normal, Mth.cos(a0)*inner,
                    Mth.sin(a0)*inner, 0, v0, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.cos(a1)*inner,
                    Mth.sin(a1)*inner, 0, v1, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.cos(a1)*outer,
                    Mth.sin(a1)*outer, 1, v1, red, green, blue, alpha);
            addCircleVertex(consumer, pose, normal, Mth.cos(a0)*outer,
                    Mth.sin(a0)*outer, 1, v0, red, green, blue, alpha);
        }
    }

    private static void addCircleVertex(VertexConsumer consumer, Matrix4f pose,
                                        Matrix3f normal, float x, float z,
                                        float u, float v, int red, int green,
                                        int blue, int alpha) {
        // Vertices lie flat in the XZ plane at height zero and face straight up. They use the
        // full-bright packed light value, so the ring glows regardless of world light.
        consumer.addVertex(pose, x, 0, z).setColor(red, green, blue, alpha)
                .setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(0, 1, 0);
    }

    @Override
    public boolean shouldRender(FuneralBloomBudEntity entity, Frustum frustum,
                                double cameraX, double cameraY, double cameraZ) {
        // Always drawn, bypassing frustum culling, because the target rings can sit well away from
        // the bud's own bounding box.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(FuneralBloomBudEntity entity) {
        return BUD;
    }
}
