/*
 * Draws an animated hand model raised above the controller entity, then strings from its fingertip
 * bones down to each target, each tied off with a branching knot. render fades and scales the
 * model, then calls captureThreadOrigins to record each fingertip bone's offset in threadOrigins,
 * then calls renderPuppetRig. renderPuppetRig reads those offsets through stringOrigin and builds
 * every string, branch and knot from renderLivingString, renderCrossedSegment, quad and vertex.
 * threadOrigins is cleared and refilled on every render, so it must be filled before
 * renderPuppetRig reads it.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.CrimsonMarionetteControllerEntity;
import com.lanraria.somakespells.entity.model.CrimsonMarionetteHandModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3d;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.Color;

public class CrimsonMarionetteRenderer extends GeoEntityRenderer<CrimsonMarionetteControllerEntity> {
    private static final ResourceLocation STRING_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/particle/crimson_marionette_string.png");
    /**
     * Number of straight pieces per string. A sagging string is sampled at eight points from t = 0
     * to 1.
     */
    private static final int STRING_SEGMENTS = 7;
    /**
     * Finger order used by stringOrigin, which maps target index i to finger i % 5.
     */
    private static final String[] THREAD_BONES = {
            "thread_tip_thumb",
            "thread_tip_index",
            "thread_tip_middle",
            "thread_tip_ring",
            "thread_tip_little"
    };

    /**
     * Entity-relative start point of each finger's string for the current frame. A bone that
     * getBone does not return gets no entry, and stringOrigin then falls back to the lift point.
     */
    private final Map<String, Vec3> threadOrigins = new HashMap<>();

    public CrimsonMarionetteRenderer(EntityRendererProvider.Context context) {
        super(context, new CrimsonMarionetteHandModel());
        this.shadowRadius = 0;
    }

    @Override
    public RenderType getRenderType(CrimsonMarionetteControllerEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    @Override
    public Color getRenderColor(CrimsonMarionetteControllerEntity animatable, float partialTick, int packedLight) {
        // Appear progress times the part not yet dissolved, so appear 0.5 with dissolve 0.2 gives
        // alpha 0.4. The clamp keeps the alpha in 0..1.
        float visibility = animatable.getAppearProgress(partialTick) * (1.0F - animatable.getDissolveProgress(partialTick));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, Mth.clamp(visibility, 0.0F, 1.0F));
    }

    @Override
    public void render(
            CrimsonMarionetteControllerEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource buffers,
            int packedLight) {
        float visibility = entity.getAppearProgress(partialTick) * (1.0F - entity.getDissolveProgress(partialTick));
        // Almost invisible, so the model and strings are both skipped.
        if (visibility <= 0.01F) {
            return;
        }

        poseStack.pushPose();
        // Lifts the hand 8.4 blocks. captureThreadOrigins and the stringOrigin fallback add the
        // same 8.4, so all three must change together.
        poseStack.translate(0.0D, 8.4F, 0.0D);
        // The hand grows as it appears: visibility 0 gives 0.8, 0.5 gives 0.92 and 1 gives 1.04.
        float scale = 0.8F + visibility * 0.24F;
        poseStack.scale(scale, scale, scale);
        // Draws at full brightness and ignores the world's packedLight.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT);
        poseStack.popPose();

        // The strings are drawn after popPose, with no lift or scale on the stack, so the captured
        // offsets apply both by hand.
        captureThreadOrigins(entity, scale);
        VertexConsumer stringConsumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(STRING_TEXTURE));
        renderPuppetRig(poseStack, stringConsumer, entity, partialTick, visibility);
    }

    private void captureThreadOrigins(CrimsonMarionetteControllerEntity entity, float modelScale) {
        Vec3 entityPosition = entity.position();
        threadOrigins.clear();
        for (String boneName : THREAD_BONES) {
            getGeoModel().getBone(boneName).ifPresent(bone -> {
                Vector3d worldPosition = bone.getWorldPosition();
                // Bone world position minus the entity position, times the model scale, plus the
                // lift, gives a point relative to the entity's render origin.
                Vec3 animatedOffset = new Vec3(
                        worldPosition.x - entityPosition.x,
                        worldPosition.y - entityPosition.y,
                        worldPosition.z - entityPosition.z
                ).scale(modelScale);
                threadOrigins.put(boneName, animatedOffset.add(0.0D, 8.4F, 0.0D));
            });
        }
    }

    private void renderPuppetRig(
            PoseStack poseStack,
            VertexConsumer consumer,
            CrimsonMarionetteControllerEntity entity,
            float partialTick,
            float visibility) {
        Vec3 entityPosition = entity.getPosition(partialTick);
        float age = entity.getVisualAge(partialTick);
        float tension = entity.getTensionProgress(partialTick);
        float breakProgress = entity.getBreakProgress(partialTick);
        // One string per target slot; empty or barely engaged slots are skipped.
        for (int i = 0; i < entity.getTargetCount(); i++) {
            LivingEntity target = entity.getTarget(i);
            if (target == null) {
                continue;
            }

            float engaged = entity.getEngageProgress(i, partialTick);
            if (engaged <= 0.002F) {
                continue;
            }

            Vec3 start = stringOrigin(i);
            Vec3 targetBase = target.getPosition(partialTick).subtract(entityPosition);
            // The knot floats just above the head: for a target 1.8 tall it sits 1.8 × 1.06 + 0.34
            // = 2.248 above the feet.
            double knotHeight = target.getBbHeight() * 1.06D + 0.34D;
            Vec3 knot = targetBase.add(0.0D, knotHeight, 0.0D);
            float bodyYaw = Mth.rotLerp(partialTick, target.yBodyRotO, target.yBodyRot) * Mth.DEG_TO_RAD;
            // Horizontal axis from the interpolated body yaw, scaled to 34% of width. A 0.6-wide
            // target gets shoulders 0.204 either side of a centre at 76% of its height.
            Vec3 shoulderAxis = new Vec3(Mth.cos(bodyYaw), 0.0D, Mth.sin(bodyYaw))
                    .scale(target.getBbWidth() * 0.34D);
            Vec3 shoulderCenter = targetBase.add(0.0D, target.getBbHeight() * 0.76D, 0.0D);
            Vec3 shoulderLeft = shoulderCenter.subtract(shoulderAxis);
            Vec3 shoulderRight = shoulderCenter.add(shoulderAxis);

            // Alpha is capped at 230 and scales with both fade-in and engagement.
            int alpha = Mth.clamp((int) (visibility * engaged * 230.0F), 0, 230);
            // Brightness pulse in 0..1, phase-shifted per string so the strings do not flash
            // together.
            float pulse = 0.5F + 0.5F * Mth.sin(age * 0.3F - i * 0.7F);

            // Intact state: a wide dark string, then a thinner bright string drawn over it, two
            // branches to the shoulders, and the knot.
            if (breakProgress <= 0.002F) {
                renderLivingString(poseStack, consumer, start, knot, 0.018D + tension * 0.008D, age, i, tension, 74, 1, 18, alpha * 2 / 3);
                // The pulse moves green through 54..149 and blue through 87..179.
                renderLivingString(poseStack, consumer, start, knot, 0.008D + tension * 0.004D, age + 4.0F, i, tension, 255, (int) (54.0F + pulse * 95.0F), (int) (87.0F + pulse * 92.0F), alpha);
                renderBranch(poseStack, consumer, knot, shoulderLeft, age, i, alpha * 3 / 4);
                // Index i + 3 gives this branch a different sway phase from the left one.
                renderBranch(poseStack, consumer, knot, shoulderRight, age, i + 3, alpha * 3 / 4);
                renderKnot(poseStack, consumer, knot, target.getBbWidth(), age, i, alpha);
            } else {
                // Broken state: the string splits 64% of the way down. The gap grows from 0.22 to
                // 0.64 either side of the split.
                double split = 0.64D;
                Vec3 splitPoint = start.lerp(knot, split);
                double gap = 0.22D + breakProgress * 0.42D;
                Vec3 direction = knot.subtract(start).normalize();
                Vec3 upperEnd = splitPoint.subtract(direction.scale(gap));
                Vec3 lowerStart = splitPoint.add(direction.scale(gap));
                // At breakProgress 1 the upper piece has pulled back to 18% of the way from the
                // start to upperEnd. The lower piece has slid 72% of the way toward the knot.
                Vec3 retractEnd = start.lerp(upperEnd, 1.0D - breakProgress * 0.82D);
                Vec3 collapseStart = lowerStart.lerp(knot, breakProgress * 0.72D);
                // Fades to 25% of alpha at full break.
                int brokenAlpha = (int) (alpha * (1.0F - breakProgress * 0.75F));
                renderLivingString(poseStack, consumer, start, retractEnd, 0.011D, age, i, 1.0F, 255, 82, 111, brokenAlpha);
                renderLivingString(poseStack, consumer, collapseStart, knot, 0.009D, age, i, 1.0F, 180, 15, 53, brokenAlpha);
                // The knot swells as it breaks, to double width at breakProgress 1.
                renderKnot(poseStack, consumer, knot, target.getBbWidth() * (1.0F + breakProgress), age, i, brokenAlpha);
            }
        }
    }

    private Vec3 stringOrigin(int index) {
        // Five targets share five fingers. Index 7 gives finger 2 and layer 1, so a second string
        // starts 0.075 farther out horizontally from the same fingertip.
        int finger = index % THREAD_BONES.length;
        int layer = index / THREAD_BONES.length;
        Vec3 origin = threadOrigins.get(THREAD_BONES[finger]);
        if (origin == null) {
            // Fallback when the bone was not found: straight above the entity at the lift height.
            return new Vec3(0.0D, 8.4F, 0.0D);
        }
        if (layer > 0) {
            Vec3 radial = new Vec3(origin.x, 0.0D, origin.z);
            // Skips the push when the tip is directly above the origin, where normalize would have
            // no direction.
            if (radial.lengthSqr() > 0.00001D) {
                origin = origin.add(radial.normalize().scale(0.075D * layer));
            }
        }
        return origin;
    }

    private static void renderLivingString(
            PoseStack poseStack,
            VertexConsumer consumer,
            Vec3 start,
            Vec3 end,
            double width,
            float age,
            int index,
            float tension,
            int red,
            int green,
            int blue,
            int alpha) {
        Vec3 previous = start;
        Vec3 delta = end.subtract(start);
        // Longer strings sag more: a 10-long string sags 0.32 + 0.18 = 0.5 at tension 0. At
        // tension 1 the string is straight with no sway.
        double sag = (0.32D + delta.length() * 0.018D) * (1.0D - tension);
        for (int segment = 1; segment <= STRING_SEGMENTS; segment++) {
            float t = segment / (float) STRING_SEGMENTS;
            float previousT = (segment - 1) / (float) STRING_SEGMENTS;
            // sin(tπ) is zero at t = 0 and t = 1, so the ends stay pinned and the dip peaks
            // mid-string.
            double curve = Math.sin(t * Math.PI) * sag;
            double sway = Math.sin(age * 0.12D + index * 1.37D + t * Math.PI) * 0.045D * (1.0D - tension);
            Vec3 point = start.lerp(end, t).add(sway, -curve, -sway * 0.65D);
            // v spans 2.2 texture repeats along the string and shifts with age, so the texture
            // crawls along it.
            renderCrossedSegment(poseStack, consumer, previous, point, width, previousT * 2.2F - age * 0.018F, t * 2.2F - age * 0.018F, red, green, blue, alpha);
            previous = point;
        }
    }

    private static void renderBranch(
            PoseStack poseStack,
            VertexConsumer consumer,
            Vec3 knot,
            Vec3 shoulder,
            float age,
            int index,
            int alpha) {
        // Fixed tension of 0.85 leaves branches with 15% of the normal sag and sway.
        renderLivingString(poseStack, consumer, knot, shoulder, 0.008D, age, index, 0.85F, 235, 42, 80, alpha);
    }

    private static void renderKnot(
            PoseStack poseStack,
            VertexConsumer consumer,
            Vec3 center,
            float targetWidth,
            float age,
            int index,
            int alpha) {
        // The radius is 20% of target width, kept within 0.12..0.24. A 0.6-wide target gets 0.12,
        // and a 1.5-wide one is capped at 0.24.
        double radius = Math.max(0.12D, Math.min(0.24D, targetWidth * 0.20D));
        // Radius breathes ±12%, offset by index.
        double pulse = 1.0D + Math.sin(age * 0.24D + index) * 0.12D;
        radius *= pulse;
        int segments = 8;
        Vec3 previous = center.add(radius, 0.0D, 0.0D);
        for (int segment = 1; segment <= segments; segment++) {
            // Eight chords round a circle in the XY plane. Segment 8 reaches angle 2π, which
            // closes back on the starting point.
            double angle = (float) (Math.PI * 2.0D) * segment / segments;
            Vec3 next = center.add(Math.cos(angle) * radius, Math.sin(angle) * radius, 0.0D);
            renderCrossedSegment(poseStack, consumer, previous, next, 0.014D, segment / (float) segments, (segment + 1) / (float) segments, 255, 83, 116, alpha);
            previous = next;
        }
        // Two bars across the ring at 70% of the radius form a cross.
        renderCrossedSegment(poseStack, consumer, center.add(-radius * 0.7D, 0.0D, 0.0D), center.add(radius * 0.7D, 0.0D, 0.0D), 0.012D, 0.0F, 1.0F, 255, 139, 155, alpha);
        renderCrossedSegment(poseStack, consumer, center.add(0.0D, -radius * 0.7D, 0.0D), center.add(0.0D, radius * 0.7D, 0.0D), 0.012D, 0.0F, 1.0F, 255, 139, 155, alpha);
    }

    private static void renderCrossedSegment(
            PoseStack poseStack,
            VertexConsumer consumer,
            Vec3 start,
            Vec3 end,
            double width,
            float v0,
            float v1,
            int red,
            int green,
            int blue,
            int alpha) {
        Vec3 direction = end.subtract(start);
        // Zero-length pieces have no direction to build sides from, so they are dropped.
        if (direction.lengthSqr() < 0.000001D) {
            return;
        }
        direction = direction.normalize();
        // The reference axis switches to X for near-vertical pieces, because a cross with a nearly
        // parallel Y would be unstable.
        Vec3 reference = Math.abs(direction.y) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 sideA = direction.cross(reference).normalize().scale(width);
        // sideA and sideB are perpendicular to each other and to the piece, so the two quads form
        // an X-shaped cross-section that has width from any view angle.
        Vec3 sideB = direction.cross(sideA).normalize().scale(width);
        quad(poseStack, consumer, start.subtract(sideA), end.subtract(sideA), end.add(sideA), start.add(sideA), v0, v1, red, green, blue, alpha);
        quad(poseStack, consumer, start.subtract(sideB), end.subtract(sideB), end.add(sideB), start.add(sideB), v0, v1, red, green, blue, alpha);
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float v0, float v1, int red, int green, int blue, int alpha) {
        // Every vertex uses the stack's current top pose, so the caller's transform places the
        // geometry.
        Matrix4f pose = poseStack.last().pose();
        vertex(consumer, poseStack.last(), pose, a, 0.0F, v0, red, green, blue, alpha);
        vertex(consumer, poseStack.last(), pose, b, 0.0F, v1, red, green, blue, alpha);
        vertex(consumer, poseStack.last(), pose, c, 1.0F, v1, red, green, blue, alpha);
        vertex(consumer, poseStack.last(), pose, d, 1.0F, v0, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose poseEntry, Matrix4f pose, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
        // Fixed up-normal and full light, so brightness does not depend on orientation or world
        // lighting.
        consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(poseEntry, 0.0F, 1.0F, 0.0F);
    }
}
