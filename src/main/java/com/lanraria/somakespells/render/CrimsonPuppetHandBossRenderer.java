/*
 * Draws a puppet-hand boss as a translucent GeckoLib model, then draws strings from its fingertip
 * bones to every target it holds. render fades the whole effect in and out with the appear and
 * dissolve progress and skips drawing when it is nearly invisible. After the model pass,
 * captureThreadOrigins reads the animated bone positions into threadOrigins, and renderPuppetRig
 * reads them back through stringOrigin. renderPuppetRig builds each string, shoulder branch and
 * knot from chains of crossed quads through renderLivingString, renderKnot and
 * renderCrossedSegment. Capture must come before the rig in the same call, because the map holds
 * only the current frame's origins.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonPuppetHandEntity;
import com.lanraria.somakespells.entity.model.CrimsonPuppetHandBossModel;

import java.util.HashMap;
import java.util.Map;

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

public class CrimsonPuppetHandBossRenderer extends GeoEntityRenderer<CrimsonPuppetHandEntity> {
    private static final ResourceLocation STRING_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/particle/crimson_marionette_string.png");
    /**
     * Each living string is cut into this many straight pieces, and every piece emits two quads,
     * so one string costs 16 quads.
     */
    private static final int STRING_SEGMENTS = 8;
    /**
     * Bones that anchor strings; target index i uses finger i % 5, so a sixth target shares the
     * thumb's origin.
     */
    private static final String[] THREAD_BONES = {
            "thread_tip_thumb",
            "thread_tip_index",
            "thread_tip_middle",
            "thread_tip_ring",
            "thread_tip_little"
    };

    /**
     * Entity-relative string start points keyed by bone name, rebuilt on every render call and
     * shared by every entity this renderer instance draws.
     */
    private final Map<String, Vec3> threadOrigins = new HashMap<>();

    public CrimsonPuppetHandBossRenderer(EntityRendererProvider.Context context) {
        super(context, new CrimsonPuppetHandBossModel());
        this.shadowRadius = 0.0F;
    }

    @Override
    public RenderType getRenderType(CrimsonPuppetHandEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucent(texture);
    }

    @Override
    public Color getRenderColor(CrimsonPuppetHandEntity animatable, float partialTick, int packedLight) {
        // Same visibility product as render: appear 0.5 with dissolve 0.2 gives alpha 0.4; the
        // clamp keeps alpha in range if a progress value leaves 0..1.
        float visibility = animatable.getAppearProgress(partialTick)
                * (1.0F - animatable.getDissolveProgress(partialTick));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, Mth.clamp(visibility, 0.0F, 1.0F));
    }

    @Override
    public void render(CrimsonPuppetHandEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffers, int packedLight) {
        float visibility = entity.getAppearProgress(partialTick)
                * (1.0F - entity.getDissolveProgress(partialTick));
        // Below 1% visibility neither the model nor any string is drawn.
        if (visibility <= 0.01F) {
            return;
        }

        poseStack.pushPose();
        // The model is lifted 8.6 blocks; captureThreadOrigins and the stringOrigin fallback add
        // the same 8.6 so strings start at the raised hand.
        poseStack.translate(0.0D, 8.6F, 0.0D);
        // Scale grows from 0.9 at visibility 0 to 1.2 at full, so visibility 0.5 gives 1.05; the
        // same value scales the captured bone offsets.
        float scale = 0.9F + visibility * 0.3F;
        poseStack.scale(scale, scale, scale);
        // The model gets the fixed packed light 15728880 instead of packedLight, so world light at
        // the entity does not change it. The push/pop keeps the lift and scale off the strings,
        // which are drawn with entity-relative coordinates.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, 15728880);
        poseStack.popPose();

        captureThreadOrigins(entity, scale);
        VertexConsumer stringConsumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(STRING_TEXTURE));
        renderPuppetRig(poseStack, stringConsumer, entity, partialTick, visibility);
    }

    private void captureThreadOrigins(CrimsonPuppetHandEntity entity, float modelScale) {
        Vec3 entityPosition = entity.position();
        // Clearing first means a bone missing this frame has no entry, and stringOrigin then falls
        // back, rather than reusing a position left by an earlier entity or frame.
        this.threadOrigins.clear();
        for (String boneName : THREAD_BONES) {
            this.getGeoModel().getBone(boneName).ifPresent(bone -> {
                // Each bone's world position becomes an offset from the entity, is multiplied by
                // the model scale, and is raised by the same 8.6 lift used for the model.
                Vector3d worldPosition = bone.getWorldPosition();
                Vec3 animatedOffset = new Vec3(
                        worldPosition.x - entityPosition.x,
                        worldPosition.y - entityPosition.y,
                        worldPosition.z - entityPosition.z)
                        .scale(modelScale);
                this.threadOrigins.put(boneName, animatedOffset.add(0.0D, 8.6F, 0.0D));
            });
        }
    }

    private void renderPuppetRig(PoseStack poseStack, VertexConsumer consumer,
                                 CrimsonPuppetHandEntity entity, float partialTick, float visibility) {
        // Targets are placed relative to the interpolated entity position, which matches the
        // origin of the pose stack the strings are drawn with.
        Vec3 entityPosition = entity.getPosition(partialTick);
        float age = entity.getVisualAge(partialTick);
        float tension = entity.getTensionProgress(partialTick);
        float breakProgress = entity.getBreakProgress(partialTick);

        for (int i = 0; i < entity.getTargetCount(); i++) {
            LivingEntity target = entity.getTarget(i);
            if (target == null) {
                continue;
            }

            float engaged = entity.getEngageProgress(i, partialTick);
            // Targets with engage progress at or below 0.002 get no string, which avoids drawing
            // fully transparent geometry.
            if (engaged <= 0.002F) {
                continue;
            }

            Vec3 start = stringOrigin(i);

            Vec3 targetBase = target.getPosition(partialTick).subtract(entityPosition);
            // The knot floats just above the target's head: a 1.8-tall target gives 1.8 * 1.06 +
            // 0.35 = 2.258 blocks above its feet.
            double knotHeight = target.getBbHeight() * 1.06D + 0.35D;
            Vec3 knot = targetBase.add(0.0D, knotHeight, 0.0D);

            // Interpolated body yaw in radians gives a horizontal shoulder axis; a 0.6-wide target
            // puts each shoulder 0.216 from the center, which sits at 78% of height (1.404 for 1.8
            // tall).
            float bodyYaw = Mth.rotLerp(partialTick, target.yBodyRotO, target.yBodyRot) * Mth.DEG_TO_RAD;
            Vec3 shoulderAxis = new Vec3(Mth.cos(bodyYaw), 0.0D, Mth.sin(bodyYaw))
                    .scale(target.getBbWidth() * 0.36D);
            Vec3 shoulderCenter = targetBase.add(0.0D, target.getBbHeight() * 0.78D, 0.0D);
            Vec3 shoulderLeft = shoulderCenter.subtract(shoulderAxis);
            Vec3 shoulderRight = shoulderCenter.add(shoulderAxis);

            // Alpha tops out at 240 and scales with visibility times engage, so 0.5 and 0.5 give
            // 60.
            int alpha = Mth.clamp((int) (visibility * engaged * 240.0F), 0, 240);
            // Pulse swings between 0 and 1; the 0.7 phase step per target keeps neighbouring
            // strings from pulsing together.
            float pulse = 0.5F + 0.5F * Mth.sin(age * 0.32F - i * 0.7F);
            // An intact string is a wider dark under-string at two-thirds alpha with a thinner
            // bright one over it; the bright one's green (54 to 149) and blue (87 to 179) follow
            // the pulse. Both widen as tension rises, and two branches run from the knot to the
            // shoulders.
            if (breakProgress <= 0.002F) {
                renderLivingString(poseStack, consumer, start, knot,
                        0.020D + tension * 0.008D, age, i, tension,
                        74, 1, 18, alpha * 2 / 3);
                renderLivingString(poseStack, consumer, start, knot,
                        0.010D + tension * 0.004D, age + 4.0F, i, tension,
                        255, (int) (54.0F + pulse * 95.0F), (int) (87.0F + pulse * 92.0F), alpha);
                renderBranch(poseStack, consumer, knot, shoulderLeft, age, i, alpha * 3 / 4);
                // Passing i + 3 shifts this branch's sway phase so the two shoulder branches do
                // not move in step.
                renderBranch(poseStack, consumer, knot, shoulderRight, age, i + 3, alpha * 3 / 4);
                renderKnot(poseStack, consumer, knot, target.getBbWidth(), age, i, alpha);
            } else {
                // A broken string splits at 64% of the way to the knot. The gap on each side grows
                // from 0.22 to 0.67 as breakProgress goes from 0 to 1. At full break the upper
                // piece keeps only 18% of its length from the start point. The lower piece's start
                // moves 72% of the way toward the knot, and alpha drops to a quarter. Tension 1
                // removes sag and sway from both pieces.
                double split = 0.64D;
                Vec3 splitPoint = start.lerp(knot, split);
                double gap = 0.22D + breakProgress * 0.45D;
                Vec3 direction = knot.subtract(start).normalize();
                Vec3 upperEnd = splitPoint.subtract(direction.scale(gap));
                Vec3 lowerStart = splitPoint.add(direction.scale(gap));
                Vec3 retractEnd = start.lerp(upperEnd, 1.0D - breakProgress * 0.82D);
                Vec3 collapseStart = lowerStart.lerp(knot, breakProgress * 0.72D);
                int brokenAlpha = (int) (alpha * (1.0F - breakProgress * 0.75F));
                renderLivingString(poseStack, consumer, start, retractEnd, 0.012D, age, i, 1.0F,
                        255, 82, 111, brokenAlpha);
                renderLivingString(poseStack, consumer, collapseStart, knot, 0.010D, age, i, 1.0F,
                        180, 15, 53, brokenAlpha);
                renderKnot(poseStack, consumer, knot, target.getBbWidth() * (1.0F + breakProgress), age, i, brokenAlpha);
            }
        }
    }

    /**
     * Targets beyond five wrap around the fingers; a missing bone falls back to the lifted entity
     * origin, so a string is always drawn.
     */
    private Vec3 stringOrigin(int index) {
        int finger = index % 5;
        Vec3 origin = this.threadOrigins.get(THREAD_BONES[finger]);
        if (origin == null) {
            return new Vec3(0.0D, 8.6F, 0.0D);
        }
        return origin;
    }

    private static void renderLivingString(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end,
                                           double width, float age, int index, float tension,
                                           int red, int green, int blue, int alpha) {
        Vec3 previous = start;
        Vec3 delta = end.subtract(start);
        // Sag is largest for slack, long strings: length 10 at tension 0 gives 0.32 + 0.18 = 0.5
        // at the midpoint, where sin(t * PI) is 1. At tension 1 sag and sway are both zero.
        double sag = (0.32D + delta.length() * 0.018D) * (1.0D - tension);
        for (int segment = 1; segment <= STRING_SEGMENTS; segment++) {
            float t = segment / (float) STRING_SEGMENTS;
            float previousT = (segment - 1) / (float) STRING_SEGMENTS;
            double curve = Math.sin(t * Math.PI) * sag;
            // Curve is zero at t = 1, but sway is not, so the last point can sit up to 0.045 from
            // end on x and z while the first piece always starts exactly at start.
            double sway = Math.sin(age * 0.12D + index * 1.37D + t * Math.PI) * 0.045D * (1.0D - tension);
            Vec3 point = start.lerp(end, t).add(sway, -curve, -sway * 0.65D);
            // V runs from 0 to 2.2 along the string and shifts by age * 0.018, so the texture
            // scrolls along the string as age grows.
            renderCrossedSegment(poseStack, consumer, previous, point, width,
                    previousT * 2.2F - age * 0.018F, t * 2.2F - age * 0.018F,
                    red, green, blue, alpha);
            previous = point;
        }
    }

    private static void renderBranch(PoseStack poseStack, VertexConsumer consumer, Vec3 knot, Vec3 shoulder,
                                     float age, int index, int alpha) {
        // Branches use tension 0.85, which leaves 15% of the sag and sway a slack string would
        // have.
        renderLivingString(poseStack, consumer, knot, shoulder, 0.009D, age, index, 0.85F,
                235, 42, 80, alpha);
    }

    private static void renderKnot(PoseStack poseStack, VertexConsumer consumer, Vec3 center, float targetWidth,
                                   float age, int index, int alpha) {
        // Radius is 20% of target width held between 0.12 and 0.24: width 0.6 gives 0.12 and width
        // 2 is capped at 0.24, then the pulse moves it by up to 12% either way.
        double radius = Math.max(0.12D, Math.min(0.24D, targetWidth * 0.20D));
        double pulse = 1.0D + Math.sin(age * 0.24D + index) * 0.12D;
        radius *= pulse;
        int segments = 8;
        // The ring lies in the x-y plane of the entity-relative space; eight chords start and end
        // at angle 0, so the loop closes.
        Vec3 previous = center.add(radius, 0.0D, 0.0D);
        for (int segment = 1; segment <= segments; segment++) {
            double angle = 6.2831855F * segment / segments;
            Vec3 next = center.add(Math.cos(angle) * radius, Math.sin(angle) * radius, 0.0D);
            renderCrossedSegment(poseStack, consumer, previous, next, 0.014D,
                    (float) segment / segments, (float) (segment + 1) / segments,
                    255, 83, 116, alpha);
            previous = next;
        }
    }

    private static void renderCrossedSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end,
                                             double width, float v0, float v1,
                                             int red, int green, int blue, int alpha) {
        Vec3 direction = end.subtract(start);
        // Near-zero pieces are skipped so no quads are built from a zero direction.
        if (direction.lengthSqr() < 0.000001D) {
            return;
        }
        direction = direction.normalize();
        // When the piece is almost vertical its cross product with the up axis would nearly
        // vanish, so the x axis is used as the reference.
        Vec3 reference = Math.abs(direction.y) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
        Vec3 sideA = direction.cross(reference).normalize().scale(width);
        // sideB is perpendicular to both the direction and sideA, so the two quads form a cross
        // that is visible from any side.
        Vec3 sideB = direction.cross(sideA).normalize().scale(width);
        quad(poseStack, consumer, start.subtract(sideA), end.subtract(sideA), end.add(sideA), start.add(sideA),
                v0, v1, red, green, blue, alpha);
        quad(poseStack, consumer, start.subtract(sideB), end.subtract(sideB), end.add(sideB), start.add(sideB),
                v0, v1, red, green, blue, alpha);
    }

    /**
     * U is 0 along the a-b edge and 1 along c-d, while v0 maps to the start end and v1 to the far
     * end.
     */
    private static void quad(PoseStack poseStack, VertexConsumer consumer,
                             Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float v0, float v1, int red, int green, int blue, int alpha) {
        Matrix4f pose = poseStack.last().pose();
        vertex(consumer, pose, a, 0.0F, v0, red, green, blue, alpha);
        vertex(consumer, pose, b, 0.0F, v1, red, green, blue, alpha);
        vertex(consumer, pose, c, 1.0F, v1, red, green, blue, alpha);
        vertex(consumer, pose, d, 1.0F, v0, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 point,
                               float u, float v, int red, int green, int blue, int alpha) {
        // Every vertex uses the fixed light 15728880 and an upward normal, so the strings ignore
        // the world light around them.
        consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(0.0F, 1.0F, 0.0F);
    }
}
