/*
 * Renders the burst entity as a flat, ground-level sigil square whose size follows the entity's
 * interpolated radius. render rotates against the entity's yaw, raises the quad a little and emits
 * its four corners through vertex, using the texture that getTextureLocation picks from the soul
 * and infernal flags.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.ApocalypticBurstEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class ApocalypticBurstRenderer extends EntityRenderer<ApocalypticBurstEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/flame_strike_sigil.png");
    private static final ResourceLocation SOUL_TEXTURE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
    private static final ResourceLocation INFERNAL_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/infernal_flame_strike_sigil.png");

    public ApocalypticBurstRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ApocalypticBurstEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float radius = entity.getLerpedRadius(partialTicks);
        // A non-positive radius skips the quad entirely, but super.render still runs afterwards.
        if (radius > 0.0F) {
            poseStack.pushPose();
            // The yaw is negated so the square turns with the entity's facing; a square keeps its
            // outline under a quarter turn, so the turn shows only in the texture's orientation.
            poseStack.mulPose(Axis.YP.rotationDegrees(-entityYaw));
            poseStack.translate(0.0D, 0.02D, 0.0D);

            VertexConsumer builder = buffer.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
            Matrix4f matrix = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();

            // The extent from the centre equals the radius; a radius of 2 yields corners at ±2 and
            // a 4-by-4 block sigil.
            float size = radius * 2.0F;
            float half = size / 2.0F;
            boolean isSoulFire = entity.isSoulFire();
            boolean isInfernalFire = entity.isInfernalFire();
            // The UV of each corner matches its position, from (0,0) at the -X,-Z corner to (1,1)
            // at +X,+Z, so the texture is not mirrored or repeated.
            vertex(builder, matrix, normal, packedLight, -half, 0.0F, -half, 0.0F, 0.0F, isSoulFire, isInfernalFire);
            vertex(builder, matrix, normal, packedLight, -half, 0.0F, half, 0.0F, 1.0F, isSoulFire, isInfernalFire);
            vertex(builder, matrix, normal, packedLight, half, 0.0F, half, 1.0F, 1.0F, isSoulFire, isInfernalFire);
            vertex(builder, matrix, normal, packedLight, half, 0.0F, -half, 1.0F, 0.0F, isSoulFire, isInfernalFire);

            poseStack.popPose();
        }

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    /**
     * Writes one corner in full white with no overlay, the given light and an upward normal; the
     * pose matrix transforms the position.
     */
    private static void vertex(VertexConsumer builder, Matrix4f matrix, Matrix3f normal,
                               int light, float x, float y, float z, float u, float v, boolean isSoulFire, boolean isInfernalFire) {
        builder.addVertex(matrix, x, y, z)
                .setColor(255, 255, 255, 255)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(ApocalypticBurstEntity entity) {
        // The order of checks makes soul fire win over infernal fire; with neither flag set the
        // default flame sigil is used.
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE;
        }
        if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE;
        }
        return TEXTURE;
    }
}
