/*
 * Draws a withered-rose curse effect around the living entity that a WitheredHeartEntity reports
 * as its client target, and draws nothing when there is none. render reads the entity's appear,
 * fade, pulse and life progress and sizes everything from the target's clamped bounding box. It
 * then draws two rose faces on opposite sides of the target's facing, followed by four spiral
 * thorn ribbons wound around it. All quads and ribbons go through FuneralBloomRenderUtil with
 * explicit textures and RGBA values. Each helper pushes and pops its own pose, so the transforms
 * stay local to it.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.WitheredHeartEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class WitheredHeartRenderer extends EntityRenderer<WitheredHeartEntity> {
    /**
     * Textures are passed straight to FuneralBloomRenderUtil: BLOOM and CROWN for the two layers
     * of each rose face, and RIBBON for the thorn strands.
     */
    private static final ResourceLocation BLOOM = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation CROWN = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/entity/withered_rose_vortex_crown.png");
    private static final ResourceLocation RIBBON = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/entity/withered_rose_vortex_ribbon.png");

    public WitheredHeartRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zero radius, so no ground shadow is cast under the effect.
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(WitheredHeartEntity entity, float entityYaw, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        LivingEntity target = entity.getClientTarget();
        // Without a target there is nothing to size or orient against, so even super.render is
        // skipped.
        if (target == null) {
            return;
        }

        // Appear and fade multiply together: alpha is 0 before the effect appears and again once
        // it has fully faded.
        float alpha = entity.getAppearProgress(partialTicks) * (1.0F - entity.getFadeProgress(partialTicks));
        float pulse = entity.getPulseStrength(partialTicks);
        float lifeProgress = entity.getLifeProgress(partialTicks);
        float width = Mth.clamp(target.getBbWidth(), 0.65F, 2.3F);
        float height = Mth.clamp(target.getBbHeight(), 1.2F, 3.8F);
        // Base size grows with target width and is then scaled by life and pulse. For a 0.6-wide
        // target, width clamps to 0.65, giving 0.34 + 0.338 = 0.678; at life 0 and pulse 0 that is
        // 0.678 × 0.92 ≈ 0.62.
        float scale = Mth.clamp(0.34F + width * 0.52F, 0.62F, 1.45F) * (0.92F + lifeProgress * 0.14F + pulse * 0.16F);
        float offset = 0.13F + width * 0.53F;
        float y = height * 0.10F;
        // At full alpha the byte alpha runs from 178 at pulse 0 to 250 at pulse 1. The clamp
        // guards the int cast against values above 1.
        int colorAlpha = Mth.clamp((int) (alpha * (178.0F + pulse * 72.0F)), 0, 255);

        poseStack.pushPose();
        // Turns the pose to follow the target's yaw, so the two rose offsets on Z sit in front of
        // and behind the target as it turns.
        poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - target.getYRot()));
        renderRoseFace(poseStack, buffers, offset, y, scale, pulse, lifeProgress, colorAlpha, false);
        // The rear rose is drawn at 82% size and 78% alpha, and its rotation is mirrored.
        renderRoseFace(poseStack, buffers, -offset, y, scale * 0.82F, pulse, lifeProgress,
                Mth.clamp((int) (colorAlpha * 0.78F), 0, 255), true);
        renderThornHarness(poseStack, buffers, width, height, entity.getVisualSeed(),
                entity.getCurseAge() + partialTicks, colorAlpha, pulse);
        poseStack.popPose();

        super.render(entity, entityYaw, partialTicks, poseStack, buffers, packedLight);
    }

    private static void renderRoseFace(PoseStack poseStack, MultiBufferSource buffers, float zOffset, float yOffset,
            float scale, float pulse, float age, int alpha, boolean inverted) {
        poseStack.pushPose();
        // Z sets which side of the target the face sits on. Y lifts it to 10% of the target's
        // height.
        poseStack.translate(0.0, yOffset, zOffset);
        if (inverted) {
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
        }
        // The tilt grows from 8° to 36° as age, which here is the life progress, goes from 0 to 1.
        // The sign flips for the inverted face, so both faces turn the same way once the 180° flip
        // is applied.
        poseStack.mulPose(Axis.ZP.rotationDegrees((inverted ? -1.0F : 1.0F) * (8.0F + age * 28.0F)));
        // PoseStack rotations added later act first on the quad's own coordinates, so this X turn
        // is applied before the Z tilt and the Y flip.
        poseStack.mulPose(Axis.XP.rotationDegrees(90.0F));

        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, BLOOM, scale, 0.0,
                112 + (int) (pulse * 28.0F), 22, 58 + (int) (pulse * 22.0F), alpha, true);
        // This extra twist is applied only to the crown and grows with age, so the crown turns
        // against the bloom underneath it.
        poseStack.mulPose(Axis.YP.rotationDegrees(-18.0F - age * 24.0F));
        FuneralBloomRenderUtil.groundQuad(poseStack, buffers, CROWN, scale * (0.60F + pulse * 0.07F), 0.008,
                210 + (int) (pulse * 35.0F), 58, 82, Mth.clamp((int) (alpha * 0.90F), 0, 255), true);
        poseStack.popPose();
    }

    private static void renderThornHarness(PoseStack poseStack, MultiBufferSource buffers, float width, float height,
            long seed, float age, int alpha, float pulse) {
        int strands = 4;
        int points = 10;
        // Strand radius follows target width. A clamped width of 0.65 gives 0.12 + 0.377 ≈ 0.50.
        float radius = 0.12F + width * 0.58F;
        float verticalSpan = height * 0.82F;
        for (int strand = 0; strand < strands; strand++) {
            List<Vec3> controlPoints = new ArrayList<>(points);
            // Strands are spaced a quarter turn apart. The low 8 bits of the seed add up to 255 ×
            // 0.003 ≈ 0.77 rad, so each entity's spiral is rotated differently.
            double strandOffset = strand * Mth.TWO_PI / strands + (seed & 0xffL) * 0.003;
            for (int point = 0; point < points; point++) {
                // Runs from 0 to 1 over the ten points. This needs points > 1.
                double progress = (double) point / (points - 1);
                // Each strand climbs through 0.58 of a full turn from bottom to top. A slow sine
                // sway, offset per strand, adds ±0.065 rad over time.
                double angle = strandOffset + progress * Mth.TWO_PI * 0.58
                        + Math.sin(age * 0.045 + strand) * 0.065;
                // The pinch is strongest near mid-height, where sin(progress·π) ≈ 1. There a full
                // pulse draws the spiral in by about 10%, while the two ends stay at the full
                // radius.
                double pinch = 1.0 - pulse * Math.sin(progress * Math.PI) * 0.10;
                controlPoints.add(new Vec3(Math.cos(angle) * radius * pinch,
                        -verticalSpan * 0.5 + progress * verticalSpan,
                        Math.sin(angle) * radius * pinch));
            }
            // Even strands get the darker tint and odd strands the lighter one, so the four
            // strands alternate.
            boolean dark = (strand & 1) == 0;
            FuneralBloomRenderUtil.ribbon(poseStack, buffers, RIBBON, controlPoints, 0.052F + pulse * 0.015F,
                    age * 0.026F + strand * 0.23F, dark ? 92 : 184, dark ? 12 : 40, dark ? 50 : 64, alpha);
        }
    }

    @Override
    public boolean shouldRender(WitheredHeartEntity entity, Frustum frustum, double x, double y, double z) {
        // The frustum is ignored. The effect is drawn whenever the camera is within 96 blocks,
        // compared as squared distances so no square root is needed.
        return entity.distanceToSqr(x, y, z) < 96.0 * 96.0;
    }

    @Override
    public ResourceLocation getTextureLocation(WitheredHeartEntity entity) {
        // Only satisfies the EntityRenderer contract. Drawing in render uses its own textures.
        return BLOOM;
    }
}
