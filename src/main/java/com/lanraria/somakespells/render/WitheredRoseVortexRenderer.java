/*
 * Draws a spell vortex on the client as three layers of emissive, translucent geometry: a ground
 * bloom of two counter-rotating quads, two helical thorn ribbons twisting up in opposite
 * directions, and a crown of three crossed petal quads plus a flat disc at the ribbon's top. The
 * render method computes each per-frame value once and passes it down to the layer methods. These
 * values are the entity's radius, its tick age interpolated by partial tick, and its warmup,
 * collapse and pulse progress. Alpha and most sizes shrink as collapse approaches one. The ribbons
 * and crown draw only while warmup times remaining collapse exceeds 0.01.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.WitheredRoseVortexEntity;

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

public class WitheredRoseVortexRenderer extends EntityRenderer<WitheredRoseVortexEntity> {
    private static final ResourceLocation BLOOM_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/withered_rose_vortex_bloom.png");
    private static final ResourceLocation RIBBON_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/withered_rose_vortex_ribbon.png");
    private static final ResourceLocation CROWN_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/withered_rose_vortex_crown.png");

    /**
     * Packed lightmap value with both block and sky light at their maximum, so the vortex glows
     * regardless of the surrounding light.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;
    /**
     * Quads per ribbon; the helix is sampled at t = 0, 1/36, ..., 1, and ribbonSide's
     * finite-difference step uses the same 1/36 spacing.
     */
    private static final int RIBBON_SEGMENTS = 36;
    /**
     * Three petal planes spaced 120 degrees apart, which together cover a full turn.
     */
    private static final int CROWN_PETALS = 3;

    public WitheredRoseVortexRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(WitheredRoseVortexEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Tick age plus partial tick gives continuous motion between game ticks; every rotation
        // and scroll below is a multiple of it.
        float age = entity.tickCount + partialTick;
        float radius = entity.getRadius();
        float warmup = entity.getWarmupProgress(partialTick);
        float collapse = entity.getCollapseProgress(partialTick);
        // Overall strength of the vortex, for example warmup 0.5 and collapse 0.2 give 0.4.
        float active = warmup * (1.0F - collapse);
        float pulse = entity.getPulseStrength(partialTick);
        // Slow oscillation between 0 and 1 that makes the crown's size breathe.
        float breathe = 0.5F + 0.5F * Mth.sin(age * 0.16F);

        renderGroundBloom(poseStack, bufferSource, radius, age, warmup, collapse);

        if (active > 0.01F) {
            renderThornRibbon(poseStack, bufferSource, radius, age, active, collapse, pulse, 0.0F, false);
            // The inner ribbon uses 78% of the radius, starts 180 degrees out of phase and,
            // through the reverse flag, spins the other way with a narrower, dimmer, red-tinted
            // strip.
            renderThornRibbon(poseStack, bufferSource, radius * 0.78F, age, active, collapse, pulse, 180.0F, true);
            renderCrown(poseStack, bufferSource, radius, age, active, collapse, pulse, breathe);
        }

        super.render(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void renderGroundBloom(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float age, float warmup, float collapse) {
        // The bloom is fully open once warmup reaches about 0.85, since 0.85 * 1.18 is about 1;
        // its size grows from 18% to 100% of the radius.
        float open = Mth.clamp(warmup * 1.18F, 0.0F, 1.0F);
        float scale = radius * (0.18F + 0.82F * open);
        float closingScale = Mth.lerp(collapse, 1.0F, 0.18F);
        // With warmup 1 and collapse 0 this gives (int)(0.77 * 255) = 196; the red inner quad then
        // uses 196 - 55 = 141.
        int alpha = alpha(0.22F + warmup * 0.55F, collapse);
        renderGroundQuad(poseStack, bufferSource, BLOOM_TEXTURE, scale * closingScale, age * 1.15F, 0.022D, 0xFF, 0xFF, 0xFF, alpha);
        // The tinted copy is 71% as large, turns the other way and faster, and sits a little
        // higher so the two translucent quads do not share a plane.
        renderGroundQuad(poseStack, bufferSource, BLOOM_TEXTURE, scale * 0.71F * closingScale, -age * 1.72F, 0.042D, 0xBC, 0x26, 0x40, Math.max(0, alpha - 55));
    }

    private static void renderGroundQuad(PoseStack poseStack, MultiBufferSource bufferSource, ResourceLocation texture, float radius, float rotation,
                                         double yOffset, int red, int green, int blue, int alpha) {
        // Skips quads that would be invisible or degenerate, so no buffer is requested for them.
        if (alpha <= 0 || radius <= 0.01F) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0.0D, yOffset, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        // Each call may fetch a different texture's buffer, so vertices are written straight after
        // the fetch and before any other getBuffer call.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(texture));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // A flat square of side 2 * radius in the XZ plane, with the texture stretched once across
        // it.
        vertex(consumer, pose, normal, -radius, 0.0F, -radius, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, -radius, 0.0F, radius, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, radius, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, -radius, 1.0F, 0.0F, red, green, blue, alpha);
        poseStack.popPose();
    }

    private static void renderThornRibbon(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float age,
                                          float active, float collapse, float pulse, float phase, boolean reverse) {
        // No push or pop here: the ribbon is built in the entity's current local space, and the
        // helix is centred on its origin.
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(RIBBON_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();

        // Full height is 6.4 at active 1 and drops to 12% of that as collapse reaches 1.
        float height = 6.4F * active * Mth.lerp(collapse, 1.0F, 0.12F);
        // The ribbon widens by up to 26% at full pulse.
        float baseWidth = radius * (reverse ? 0.095F : 0.120F) * (1.0F + pulse * 0.26F);
        float rotation = age * (reverse ? -6.2F : 7.3F) + phase;
        // The sign of turns sets the twist direction: 2.6 turns one way for the outer ribbon and
        // 2.25 the other way for the inner one.
        float turns = reverse ? -2.25F : 2.60F;
        int alpha = alpha(reverse ? 0.56F : 0.72F, collapse);
        int red = reverse ? 0xDC : 0xFF;
        int green = reverse ? 0x3E : 0xFF;
        int blue = reverse ? 0x52 : 0xFF;

        // Seeds the t = 0 edge; each loop pass joins the previous sample to the new one, so 36
        // passes produce 36 connected quads.
        Vec3 previousCenter = helixPoint(radius, height, 0.0F, rotation, turns, collapse, reverse);
        Vec3 previousSide = ribbonSide(radius, height, 0.0F, rotation, turns, baseWidth, collapse, reverse);
        for (int segment = 1; segment <= RIBBON_SEGMENTS; segment++) {
            float t = segment / (float) RIBBON_SEGMENTS;
            Vec3 center = helixPoint(radius, height, t, rotation, turns, collapse, reverse);
            Vec3 side = ribbonSide(radius, height, t, rotation, turns, baseWidth, collapse, reverse);
            // V advances 1/5 per segment, repeating the texture every 5 segments (7.2 times along
            // the ribbon), and scrolls with age in opposite directions for the two ribbons.
            float v0 = (segment - 1) / 5.0F + age * (reverse ? -0.025F : 0.032F);
            float v1 = segment / 5.0F + age * (reverse ? -0.025F : 0.032F);
            ribbonQuad(consumer, pose, normal, previousCenter, center, previousSide, side, v0, v1, red, green, blue, alpha);
            previousCenter = center;
            previousSide = side;
        }
    }

    // Point on the tapering spiral at height fraction t (0 = ground, 1 = top).
    private static Vec3 helixPoint(float radius, float height, float t, float rotation, float turns, float collapse, boolean reverse) {
        // Radius narrows linearly to 22% at the top.
        float topTaper = Mth.lerp(t, 1.0F, 0.22F);
        // At full collapse the radius shrinks to 0.22 of normal at the ground and 0.08 at the top,
        // pulling the spiral toward its axis.
        float collapseRadius = Mth.lerp(collapse, 1.0F, 0.08F + 0.14F * (1.0F - t));
        float localRadius = radius * topTaper * collapseRadius;
        // For example, with turns 2.6 and t 0.5 the point lies 468 degrees past the base rotation.
        float angle = (float) Math.toRadians(rotation + 360.0F * turns * t);
        // Small radial wobble of up to 3.5% of the radius, one and a half sine periods along the
        // height, which drifts as the rotation advances.
        float sway = Mth.sin(t * Mth.PI * 3.0F + rotation * 0.025F) * radius * 0.035F;
        return new Vec3(Mth.cos(angle) * (localRadius + sway), height * t, Mth.sin(angle) * (localRadius + sway));
    }

    // Half-width offset of the ribbon, perpendicular to the spiral's tangent and its outward direction.
    private static Vec3 ribbonSide(float radius, float height, float t, float rotation, float turns, float width, float collapse, boolean reverse) {
        float epsilon = 1.0F / 36.0F;
        // A central difference that is clamped at the ends, so at t = 0 and t = 1 the tangent is
        // one-sided.
        Vec3 before = helixPoint(radius, height, Math.max(0.0F, t - epsilon), rotation, turns, collapse, reverse);
        Vec3 after = helixPoint(radius, height, Math.min(1.0F, t + epsilon), rotation, turns, collapse, reverse);
        Vec3 tangent = after.subtract(before).normalize();
        // The horizontal outward direction from the axis to the sample point.
        Vec3 radial = new Vec3(before.x, 0.0D, before.z);
        // When the sample lies almost on the axis there is no outward direction, so the X axis is
        // used.
        if (radial.lengthSqr() < 1.0e-5D) {
            radial = new Vec3(1.0D, 0.0D, 0.0D);
        }
        Vec3 side = tangent.cross(radial.normalize());
        // If the tangent is nearly parallel to the outward direction, the cross product collapses,
        // so world up is used instead.
        if (side.lengthSqr() < 1.0e-5D) {
            side = tangent.cross(new Vec3(0.0D, 1.0D, 0.0D));
        }
        // Width runs from 78% at both ends to 123% at mid-height (0.78 + 0.45).
        float taperedWidth = width * (0.78F + Mth.sin(t * Mth.PI) * 0.45F);
        return side.normalize().scale(taperedWidth);
    }

    private static void ribbonQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vec3 from, Vec3 to, Vec3 fromSide, Vec3 toSide,
                                   float v0, float v1, int red, int green, int blue, int alpha) {
        // U = 0 runs along the center-minus-side edge and U = 1 along the center-plus-side edge,
        // so the texture spans the ribbon's width.
        vertex(consumer, pose, normal, from.subtract(fromSide), 0.0F, v0, red, green, blue, alpha);
        vertex(consumer, pose, normal, to.subtract(toSide), 0.0F, v1, red, green, blue, alpha);
        vertex(consumer, pose, normal, to.add(toSide), 1.0F, v1, red, green, blue, alpha);
        vertex(consumer, pose, normal, from.add(fromSide), 1.0F, v0, red, green, blue, alpha);
    }

    private static void renderCrown(PoseStack poseStack, MultiBufferSource bufferSource, float radius, float age,
                                    float active, float collapse, float pulse, float breathe) {
        // The crown stays closed until active passes 0.18 and is fully open at 0.80, because (0.80
        // - 0.18) / 0.62 = 1.
        float opening = Mth.clamp((active - 0.18F) / 0.62F, 0.0F, 1.0F);
        // Example: with active 1, breathe 0.5, pulse 0 and collapse 0, the scale is radius * 0.47
        // * 0.98.
        float crownScale = radius * (0.30F + opening * 0.17F) * (0.94F + breathe * 0.08F + pulse * 0.12F) * Mth.lerp(collapse, 1.0F, 0.14F);
        // Matches the ribbon top while not collapsing, but sinks further than it (to 8% rather
        // than 12%) as collapse grows.
        float y = 6.4F * active * Mth.lerp(collapse, 1.0F, 0.08F);
        int alpha = alpha(0.72F + pulse * 0.18F, collapse);
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(CROWN_TEXTURE));

        for (int petalPlane = 0; petalPlane < CROWN_PETALS; petalPlane++) {
            poseStack.pushPose();
            poseStack.translate(0.0D, y, 0.0D);
            // All petals spin together, each offset by another 120 degrees.
            poseStack.mulPose(Axis.YP.rotationDegrees(age * -3.8F + petalPlane * 120.0F));
            // The tilt starts at 90 degrees, drops by up to 24 as the crown opens, and rises by up
            // to 68 during collapse.
            poseStack.mulPose(Axis.XP.rotationDegrees(90.0F - opening * 24.0F + collapse * 68.0F));
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            crownQuad(consumer, pose, normal, crownScale, 0xFF, 0xFF, 0xFF, alpha);
            poseStack.popPose();
        }

        poseStack.pushPose();
        // The disc sits 0.02 above the petals' centre and turns the opposite way to them.
        poseStack.translate(0.0D, y + 0.02D, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(age * 2.7F));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        // 82% of the petal size and 25 alpha dimmer, floored at zero.
        crownGroundQuad(consumer, pose, normal, crownScale * 0.82F, 0xFF, 0xFF, 0xFF, Math.max(0, alpha - 25));
        poseStack.popPose();
    }

    /**
     * Square in the local XY plane, which the X-axis tilt in renderCrown turns to face its angle.
     */
    private static void crownQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float radius, int red, int green, int blue, int alpha) {
        vertex(consumer, pose, normal, -radius, -radius, 0.0F, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, -radius, 0.0F, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, radius, 0.0F, 1.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, -radius, radius, 0.0F, 0.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * Same flat XZ square as the ground bloom quads.
     */
    private static void crownGroundQuad(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float radius, int red, int green, int blue, int alpha) {
        vertex(consumer, pose, normal, -radius, 0.0F, -radius, 0.0F, 0.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, -radius, 0.0F, radius, 0.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, radius, 1.0F, 1.0F, red, green, blue, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, -radius, 1.0F, 0.0F, red, green, blue, alpha);
    }

    /**
     * Fades linearly to zero at full collapse; for example, base 0.72 with collapse 0.5 gives
     * (int)91.8 = 91, and the clamp keeps results within 0 to 255.
     */
    private static int alpha(float base, float collapse) {
        return Mth.clamp((int) (255.0F * base * (1.0F - collapse)), 0, 255);
    }

    /**
     * Every vertex gets FULL_BRIGHT light, no overlay and a fixed upward normal, regardless of the
     * packedLight given to render.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v,
                               int red, int green, int blue, int alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(FULL_BRIGHT)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Narrows the Vec3's double coordinates to float for the ribbon vertices.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, Vec3 position, float u, float v,
                               int red, int green, int blue, 
                               int alpha) {
        vertex(consumer, pose, normal, (float) position.x, (float) position.y, (float) position.z, u, v, red, green, blue, alpha);
    }

    /**
     * Disables frustum culling, so the vortex is drawn even when the entity's position lies
     * outside the view.
     */
    @Override
    public boolean shouldRender(WitheredRoseVortexEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        return true;
    }

    /**
     * Only the base renderer's contract uses this; each layer binds its own texture through its
     * render type.
     */
    @Override
    public ResourceLocation getTextureLocation(WitheredRoseVortexEntity entity) {
        return BLOOM_TEXTURE;
    }
}
