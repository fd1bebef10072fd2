/*
 * Renders a GeckoLib anchor model at 1.3 scale and full brightness, and adds three extras drawn in
 * entity space: a pulsing glow-mask pass from the nested layer, a flat ground decal, and a
 * two-strand string to the paired anchor. The partner is found by UUID through a 36-block
 * bounding-box search. This search runs once in applyRotations, to turn the model, and again in
 * render, for the string, and both use the same filter: alive, not broken and a matching UUID. The
 * string is only attempted while the anchor is armed and unbroken. It is built from crossed quads
 * per segment so that it reads from any angle.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.SutureAnchorEntity;
import com.lanraria.somakespells.entity.model.SutureAnchorModel;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * GeckoLib renderer for the suture anchor. Draws the model with a separate emissive glow mask
 * layer that pulses.
 *
 * <p>Also draws the string between paired anchors. The string is only rendered by the entity
 * with the lower network ID to avoid double-drawing the same line.
 *
 * <p>Anchors turn to face their paired partner, and a warning decal is rendered underfoot.
 */
public class SutureAnchorRenderer extends GeoEntityRenderer<SutureAnchorEntity> {

    private static final ResourceLocation STRING_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/particle/crimson_marionette_string.png");

    private static final ResourceLocation GLOW_MASK = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/suture_anchor_glowmask.png");

    private static final ResourceLocation WARNING_DECAL = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/suture_warning_decal.png");

    /** Number of segments used to interpolate the laser wire polyline. */
    private static final int STRING_SEGMENTS = 10;

    public SutureAnchorRenderer(EntityRendererProvider.Context context) {
        super(context, new SutureAnchorModel());
        // Casts a ground shadow of radius 0.4 blocks.
        this.shadowRadius = 0.4f;
        addRenderLayer(new SutureAnchorGlowLayer(this));
    }

    @Override
    public boolean shouldRender(SutureAnchorEntity entity, Frustum frustum, double x, double y, double z) {
        // Always render so the long violin strings stay visible if the anchor is off-screen.
        return true;
    }

    @Override
    public RenderType getRenderType(SutureAnchorEntity animatable, ResourceLocation texture,
            MultiBufferSource bufferSource, float partialTick) {
        // No back-face culling, so faces seen from behind still draw; the cutout type discards
        // transparent texels rather than blending them.
        return RenderType.entityCutoutNoCull(texture);
    }

    /**
     * Override the parent's body rotation so the entity faces its paired partner. Falls back to
     * the entity's own yaw when the partner is not found within the search radius.
     */
    @Override
    protected void applyRotations(SutureAnchorEntity animatable, PoseStack poseStack, float ageInTicks,
            float rotationYaw, float partialTick, float nativeScale) {
        Optional<UUID> pairUuid = animatable.getPairUuid();
        float yRot = animatable.getYRot();
        if (pairUuid.isPresent()) {
            // The box reaches 36 blocks in each direction; a partner farther away leaves yRot at
            // the entity's own yaw.
            AABB searchBox = animatable.getBoundingBox().inflate(36.0);
            List<SutureAnchorEntity> partners = animatable.level().getEntitiesOfClass(
                    SutureAnchorEntity.class,
                    searchBox,
                    sa -> sa.isAlive() && !sa.isBroken() && sa.getUUID().equals(pairUuid.get()));
            if (!partners.isEmpty()) {
                Vec3 toPartner = partners.get(0)
                        .getPosition(partialTick)
                        .subtract(animatable.getPosition(partialTick));
                // When the anchors are closer than about 0.22 blocks (0.05 squared), the direction
                // is too unstable to use, so the current yaw is kept.
                if (toPartner.lengthSqr() > 0.05) {
                    // atan2(x, -z) turns the horizontal offset into a yaw in degrees; a partner
                    // lying straight along +x gives 90.
                    yRot = (float) (Mth.atan2(toPartner.x, -toPartner.z) * Mth.RAD_TO_DEG);
                }
            }
        }
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRot));
    }

    @Override
    public void render(SutureAnchorEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        // The scale wraps only the model pass, and popping before the decal and string keeps those
        // at world size.
        float scale = 1.3f;
        poseStack.scale(scale, scale, scale);
        // Force full-bright so the anchor model is visible regardless of light level.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT);
        poseStack.popPose();

        // The decal is drawn before the armed check, so it also shows while the anchor is unarmed,
        // at the higher alpha.
        renderWarningDecal(poseStack, buffers, entity, partialTick);

        if (!entity.isArmed() || entity.isBroken()) {
            return;
        }

        Optional<UUID> pairUuid = entity.getPairUuid();
        if (pairUuid.isEmpty()) {
            return;
        }

        // This repeats the lookup from applyRotations, because the two overrides do not share the
        // result.
        AABB searchBox = entity.getBoundingBox().inflate(36.0);
        List<SutureAnchorEntity> partners = entity.level().getEntitiesOfClass(
                SutureAnchorEntity.class,
                searchBox,
                sa -> sa.isAlive() && !sa.isBroken() && sa.getUUID().equals(pairUuid.get()));
        if (partners.isEmpty()) {
            return;
        }

        // If several entities match, the first one returned is used.
        SutureAnchorEntity partner = partners.get(0);
        // Only render the wire for the lower-ID entity to avoid drawing the same string twice.
        if (partner.getId() <= entity.getId()) {
            return;
        }

        renderLivingLaserWire(poseStack, buffers, entity, partner, partialTick);
    }

    /**
     * Renders a flat warning decal on the ground under the anchor. The decal only shows while the
     * anchor is not broken.
     */
    private void renderWarningDecal(PoseStack poseStack, MultiBufferSource buffers,
            SutureAnchorEntity anchor, float partialTick) {
        if (anchor.isBroken()) {
            return;
        }
        // Pulse the decal so it stays noticeable.
        float pulse = 0.85f + 0.15f * Mth.sin((anchor.tickCount + partialTick) * 0.35f);
        // The radius swings between 1.02 and 1.2 blocks, in step with the glow layer's pulse,
        // since both use the same age and frequency.
        float radius = 1.2f * pulse;
        // Lifts the quad just above the origin plane so it is not drawn at the same depth as the
        // block surface.
        double y = 0.02;

        poseStack.pushPose();
        poseStack.translate(0.0, y, 0.0);
        VertexConsumer consumer =
                buffers.getBuffer(RenderType.entityTranslucentEmissive(WARNING_DECAL));
        Matrix4f pose = poseStack.last().pose();
        // Armed anchors draw the decal at alpha 190 and unarmed ones at 230.
        int alpha = anchor.isArmed() ? 190 : 230;

        // The corners go around the square in one winding with matching UVs, and the normal points
        // up because the quad lies flat in the XZ plane.
        consumer.addVertex(pose, -radius, 0f, -radius)
                .setColor(255, 255, 255, alpha)
                .setUv(0f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
        consumer.addVertex(pose, -radius, 0f, radius)
                .setColor(255, 255, 255, alpha)
                .setUv(0f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
        consumer.addVertex(pose, radius, 0f, radius)
                .setColor(255, 255, 255, alpha)
                .setUv(1f, 1f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
        consumer.addVertex(pose, radius, 0f, -radius)
                .setColor(255, 255, 255, alpha)
                .setUv(1f, 0f)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
        poseStack.popPose();
    }

    /**
     * Draws an animated string between two paired suture anchors: a dark crimson outer string and
     * a thinner, brighter pulsing inner string along the same line.
     */
    private void renderLivingLaserWire(PoseStack poseStack, MultiBufferSource buffers,
            SutureAnchorEntity startAnchor, SutureAnchorEntity endAnchor, float partialTick) {

        // Points slightly above each anchor's origin.
        Vec3 start = startAnchor.getPosition(partialTick).add(0, 0.45, 0);
        Vec3 end = endAnchor.getPosition(partialTick).add(0, 0.45, 0);

        // Both points are raised equally, so delta is the plain offset from this anchor to its
        // partner.
        Vec3 delta = end.subtract(start);
        double totalDistance = delta.length();
        // Anchors closer than 0.2 blocks draw no string.
        if (totalDistance < 0.2) {
            return;
        }

        float time = startAnchor.tickCount + partialTick;
        // glowPulse moves between 0 and 1 with a period of about 15.7 ticks (2π / 0.4).
        float glowPulse = 0.5f + 0.5f * Mth.sin(time * 0.4f);

        int alpha = 240;
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(STRING_TEXTURE));
        // The points are relative to this anchor's render origin: the start is 0.45 above it, and
        // the end is the partner's offset raised by the same 0.45. The outer strand is twice as
        // wide (0.026 half-width) and dark red at alpha 160 (240 * 2 / 3).
        renderLivingString(poseStack, consumer, new Vec3(0.0, 0.45, 0.0), delta.add(0.0, 0.45, 0.0), 0.026, time, 0, 0.95f, 74, 1, 18, alpha * 2 / 3);
        // The inner strand is half as wide and runs 4 ticks ahead in its wobble. Its green moves
        // from 45 to 135 and its blue from 75 to 165 with glowPulse, at alpha 240.
        renderLivingString(poseStack, consumer, new Vec3(0.0, 0.45, 0.0), delta.add(0.0, 0.45, 0.0), 0.013, time + 4.0f, 0, 0.95f, 255, (int) (45 + glowPulse * 90), (int) (75 + glowPulse * 90), alpha);
    }

    private static void renderLivingString(PoseStack poseStack, VertexConsumer consumer, Vec3 worldStart, Vec3 worldEnd, double halfWidth, float time, int seed, float tightness, int red, int green, int blue, int alpha) {
        Vec3 previous = worldStart;
        worldEnd.subtract(worldStart);
        // With tightness 0.95, the sag is 0.04 * 0.05 = 0.002 blocks at the midpoint.
        double sag = 0.04 * (1.0 - tightness);
        for (int i = 1; i <= STRING_SEGMENTS; i++) {
            float t = i / (float) STRING_SEGMENTS;
            float previousT = (i - 1) / (float) STRING_SEGMENTS;
            // The sag follows sin(tπ), which is zero at both ends and largest in the middle. The
            // alive term is a travelling wave of amplitude 0.015 that shifts along the string as
            // time grows.
            double curve = Math.sin(t * Math.PI) * sag;
            double alive = Math.sin(time * 0.35 + t * Math.PI * 2.0) * 0.015;
            Vec3 point = worldStart.lerp(worldEnd, t).add(0.0, -curve + alive, 0.0);
            // V runs from 0 to 3 across the whole string, so the texture repeats three times, and
            // subtracting time * 0.025 scrolls it.
            renderCrossedSegment(poseStack, consumer, previous, point, halfWidth, previousT * 3.0f - time * 0.025f, t * 3.0f - time * 0.025f, red, green, blue, alpha);
            previous = point;
        }
    }

    private static void renderCrossedSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, double halfWidth, float v0, float v1, int red, int green, int blue, int alpha) {
        Vec3 delta = end.subtract(start);
        // Segments of near-zero length are skipped before normalize divides by their length.
        if (delta.lengthSqr() < 0.000001) {
            return;
        }
        delta = delta.normalize();
        // This picks a helper axis for the cross product: Y normally, but X when the segment is
        // nearly vertical, where crossing with Y would give a near-zero vector.
        Vec3 toCamera = Math.abs(delta.y) > 0.92 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 side = delta.cross(toCamera).normalize().scale(halfWidth);
        // up is perpendicular to both the segment and side, so the two quads form a cross that
        // stays visible from any direction.
        Vec3 up = delta.cross(side).normalize().scale(halfWidth);
        quad(poseStack, consumer, start.subtract(side), end.subtract(side), end.add(side), start.add(side), v0, v1, red, green, blue, alpha);
        quad(poseStack, consumer, start.subtract(up), end.subtract(up), end.add(up), start.add(up), v0, v1, red, green, blue, alpha);
    }

    private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float v0, float v1, int red, int green, int blue, int alpha) {
        Matrix4f pose = poseStack.last().pose();
        // U spans 0 to 1 across the strand's width, and V comes from the segment's position along
        // the string.
        vertex(consumer, pose, a, 0.0f, v0, red, green, blue, alpha);
        vertex(consumer, pose, b, 0.0f, v1, red, green, blue, alpha);
        vertex(consumer, pose, c, 1.0f, v1, red, green, blue, alpha);
        vertex(consumer, pose, d, 1.0f, v0, red, green, blue, alpha);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f pose, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
        // Every string vertex gets full-bright light, no overlay and a fixed upward normal.
        consumer
                .addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
                .setColor(red, green, blue, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(LightTexture.FULL_BRIGHT)
                .setNormal(0f, 1f, 0f);
    }

    /**
     * GeckoLib layer that re-renders the model with a dedicated emissive glow mask texture, tinted
     * with a pulsing alpha.
     */
    private static class SutureAnchorGlowLayer extends GeoRenderLayer<SutureAnchorEntity> {

        public SutureAnchorGlowLayer(GeoRenderer<SutureAnchorEntity> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, SutureAnchorEntity animatable,
                BakedGeoModel bakedModel, @Nullable RenderType renderType,
                MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
                float partialTick, int packedLight, int packedOverlay) {
            // Broken anchors skip the glow pass, just as they skip the decal.
            if (animatable.isBroken()) {
                return;
            }

            float age = animatable.tickCount + partialTick;
            float pulse = 0.85f + 0.15f * Mth.sin(age * 0.35f);
            // colorFromFloat takes alpha first, so the pulse drives opacity between 0.85 and 1
            // while the tint stays red.
            int argb = FastColor.ARGB32.colorFromFloat(pulse, 1.0f, 0.25f, 0.30f);

            RenderType glowRenderType = RenderType.entityTranslucentEmissive(GLOW_MASK);
            // Re-renders the same baked model with the glow mask at full brightness, on top of the
            // base pass.
            this.getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable,
                    glowRenderType, bufferSource.getBuffer(glowRenderType), partialTick,
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, argb);
        }
    }
}
