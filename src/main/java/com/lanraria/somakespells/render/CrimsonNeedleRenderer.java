/*
 * Draws a needle model scaled up and turned by its own interpolated yaw and pitch, with a pulsing
 * emissive glow layer drawn over the same baked model. While the needle is not embedded, it also
 * draws a red crossed-ribbon trail through the entity's stored trail positions. Trail points are
 * taken relative to the needle's interpolated position, because the pose stack is already at that
 * origin. The trail is drawn after popPose, so the 1.45 model scale does not stretch it.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonNeedleEntity;
import com.lanraria.somakespells.entity.model.CrimsonNeedleModel;

import java.util.List;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class CrimsonNeedleRenderer extends GeoEntityRenderer<CrimsonNeedleEntity> {
    private static final ResourceLocation GLOW_MASK = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/crimson_needle_glowmask.png"
    );
    private static final ResourceLocation THREAD_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/particle/crimson_marionette_string.png"
    );

    public CrimsonNeedleRenderer(EntityRendererProvider.Context context) {
        super(context, new CrimsonNeedleModel());
        // Small shadow, unlike the shadowless marionette.
        this.shadowRadius = 0.15F;
        this.addRenderLayer(new CrimsonNeedleGlowLayer(this));
    }

    @Override
    public RenderType getRenderType(CrimsonNeedleEntity animatable, ResourceLocation texture,
                                    MultiBufferSource bufferSource, float partialTick) {
        // No-cull cutout, so faces stay visible from behind.
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    protected void applyRotations(CrimsonNeedleEntity animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        float yRot = Mth.rotLerp(partialTick, animatable.yRotO, animatable.getYRot());
        float xRot = Mth.lerp(partialTick, animatable.xRotO, animatable.getXRot());
        // Yaw is negated and applied first. Pitch then turns about the already-yawed X axis, so
        // the model points along the needle's heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(-yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(xRot));
    }

    @Override
    public void render(CrimsonNeedleEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        poseStack.pushPose();
        float scale = 1.45F;
        poseStack.scale(scale, scale, scale);
        // Full brightness; the world's packedLight is ignored.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, LightTexture.FULL_BRIGHT);
        poseStack.popPose();

        // An embedded needle shows no trail.
        if (!entity.isEmbedded()) {
            renderNeedleThreadTrail(poseStack, buffers, entity, partialTick);
        }
    }

    private void renderNeedleThreadTrail(PoseStack poseStack, MultiBufferSource buffers,
                                         CrimsonNeedleEntity needle, float partialTick) {
        List<Vec3> trail = needle.getTrailPositions();
        // A ribbon needs at least two stored points.
        if (trail.size() < 2) {
            return;
        }

        Vec3 currentPos = needle.getPosition(partialTick);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(THREAD_TEXTURE));
        Matrix4f pose = poseStack.last().pose();

        // Starting at zero makes the first piece run from the needle itself to the first trail
        // point.
        Vec3 previousRelative = Vec3.ZERO;
        for (int i = 0; i < trail.size(); i++) {
            // Progress is i / size, so it never reaches 1. With 10 points the last piece has
            // progress 0.9, width 0.055 × 0.37 ≈ 0.020 and alpha 23.
            float progress = i / (float) trail.size();
            Vec3 worldPt = trail.get(i);
            Vec3 pt = worldPt.subtract(currentPos);

            Vec3 diff = pt.subtract(previousRelative);
            // A point that barely moves is skipped without updating previousRelative, so the next
            // piece bridges over it.
            if (diff.lengthSqr() < 1.0E-5) {
                continue;
            }

            float width = 0.055F * (1.0F - progress * 0.7F);
            int alpha = (int) (235.0F * (1.0F - progress));

            // Horizontal offset perpendicular to the piece. A purely vertical piece crosses to
            // zero, so it falls back to an X offset.
            Vec3 normal = diff.cross(new Vec3(0, 1, 0)).normalize().scale(width);
            if (normal.lengthSqr() < 0.0001) {
                normal = new Vec3(width, 0, 0);
            }

            // Horizontal ribbon
            consumer.addVertex(pose, (float)(previousRelative.x - normal.x), (float)previousRelative.y, (float)(previousRelative.z - normal.z)).setColor(255, 30, 60, alpha).setUv(0, progress).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            consumer.addVertex(pose, (float)(previousRelative.x + normal.x), (float)previousRelative.y, (float)(previousRelative.z + normal.z)).setColor(255, 30, 60, alpha).setUv(1, progress).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            // The far end is darker, with 80% alpha, and its v is 0.1 ahead, so each piece fades
            // along its length.
            consumer.addVertex(pose, (float)(pt.x + normal.x), (float)pt.y, (float)(pt.z + normal.z)).setColor(180, 10, 30, (int)(alpha * 0.8F)).setUv(1, progress + 0.1F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            consumer.addVertex(pose, (float)(pt.x - normal.x), (float)pt.y, (float)(pt.z - normal.z)).setColor(180, 10, 30, (int)(alpha * 0.8F)).setUv(0, progress + 0.1F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);

            // Vertical ribbon
            consumer.addVertex(pose, (float)previousRelative.x, (float)(previousRelative.y - width), (float)previousRelative.z).setColor(255, 45, 75, alpha).setUv(0, progress).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            consumer.addVertex(pose, (float)previousRelative.x, (float)(previousRelative.y + width), (float)previousRelative.z).setColor(255, 45, 75, alpha).setUv(1, progress).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            consumer.addVertex(pose, (float)pt.x, (float)(pt.y + width), (float)pt.z).setColor(180, 15, 35, (int)(alpha * 0.8F)).setUv(1, progress + 0.1F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);
            consumer.addVertex(pose, (float)pt.x, (float)(pt.y - width), (float)pt.z).setColor(180, 15, 35, (int)(alpha * 0.8F)).setUv(0, progress + 0.1F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0, 1, 0);

            // Each piece chains from the last drawn point.
            previousRelative = pt;
        }
    }

    /**
     * Re-renders the whole baked model with the glow mask texture on top of the normal pass.
     */
    private static class CrimsonNeedleGlowLayer extends GeoRenderLayer<CrimsonNeedleEntity> {

        public CrimsonNeedleGlowLayer(GeoRenderer<CrimsonNeedleEntity> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, CrimsonNeedleEntity animatable, BakedGeoModel bakedModel,
                           @Nullable RenderType renderType, MultiBufferSource bufferSource,
                           @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // Alpha swings 0.7..1.0 over tickCount. colorFromFloat takes alpha first, then a
            // red-heavy tint.
            float pulse = 0.85F + 0.15F * Mth.sin((animatable.tickCount + partialTick) * 0.35F);
            int color = FastColor.ARGB32.colorFromFloat(pulse, 1.0F, 0.25F, 0.3F);

            RenderType glow = RenderType.entityTranslucentEmissive(GLOW_MASK);
            // Same model and pose, drawn at full brightness with no overlay, in the emissive
            // translucent type from the layer's own buffer.
            getRenderer().reRender(
                    bakedModel,
                    poseStack,
                    bufferSource,
                    animatable,
                    glow,
                    bufferSource.getBuffer(glow),
                    partialTick,
                    LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY,
                    color
            );
        }
    }
}
