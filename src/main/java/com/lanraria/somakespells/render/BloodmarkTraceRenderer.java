/*
 * Draws a red ribbon from the trace entity's start point towards its end point, growing with the
 * entity's build progress. The line is cut into up to 14 straight segments. Each segment is a quad
 * offset to both sides by a vector perpendicular to its direction. Points are made relative to the
 * entity position because the pose stack is already at the entity.
 */
package com.lanraria.somakespells.render;

import com.github.L_Ender.cataclysm.client.render.CMRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.BloodmarkTraceEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class BloodmarkTraceRenderer extends EntityRenderer<BloodmarkTraceEntity> {
    private static final ResourceLocation TRAIL_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/ribbon_direct.png");

    public BloodmarkTraceRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(BloodmarkTraceEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        Vec3 entityPos = entity.position();
        // Start and end are world positions, so the entity position is subtracted to get
        // coordinates in the entity-local pose.
        Vec3 localStart = entity.getStart().subtract(entityPos);
        Vec3 localEnd = entity.getEnd().subtract(entityPos);
        float progress = entity.getBuildProgress(partialTick);
        int sampleSize = 14;
        // trailWidth is the offset on each side of the line, so the ribbon is 0.36 blocks wide in
        // total.
        float trailWidth = 0.18F;

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();
        VertexConsumer builder = bufferSource.getBuffer(CMRenderTypes.getLightTrailEffect(TRAIL_TEXTURE));

        Vec3 previous = localStart;
        for (int i = 0; i < sampleSize; i++) {
            // Each step ends at (i+1)/14 of the line, clamped to the progress. With a progress of
            // 0.3, segments 0 to 3 are drawn whole, segment 4 stops at 0.3 instead of 5/14, and
            // the loop then breaks.
            float nextProgress = (i + 1.0F) / sampleSize;
            if (nextProgress > progress) {
                nextProgress = progress;
            }
            // While progress is at most 0.001, every step clamps to that value and is skipped, so
            // nothing is drawn.
            if (nextProgress <= 0.001F) {
                continue;
            }

            Vec3 current = localStart.lerp(localEnd, nextProgress);
            Vec3 tangent = current.subtract(previous);
            // A nearly zero-length segment falls back to the whole start-to-end direction, so the
            // side vector can still be built.
            if (tangent.lengthSqr() < 0.0001D) {
                tangent = localEnd.subtract(localStart);
            }
            // A nearly vertical tangent would give an almost zero cross product with the Y axis,
            // so the X axis is used as the reference instead. For example, (0,1,0) crossed with
            // (1,0,0) gives a valid side vector.
            Vec3 reference = Math.abs(tangent.normalize().y) > 0.9D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
            Vec3 side = tangent.cross(reference);
            // If the cross product still vanishes, the Z axis is the last reference tried.
            if (side.lengthSqr() < 0.0001D) {
                side = tangent.cross(new Vec3(0.0D, 0.0D, 1.0D));
            }
            side = side.normalize().scale(trailWidth);

            // u0 comes from the segment index and u1 from the clamped end. A clipped last segment
            // ends its texture coordinate at the progress value, so the texture is not squeezed as
            // the line grows.
            float u0 = (float) i / sampleSize;
            float u1 = nextProgress;
            // The corners go previous and current on the negative side at v=1, then current and
            // previous on the positive side at v=0, giving one quad per segment.
            addVertex(builder, matrix, previous, side.scale(-1.0D), 0.86F, 0.12F, 0.16F, 0.0F, u0, 1.0F, packedLight);
            addVertex(builder, matrix, current, side.scale(-1.0D), 0.86F, 0.12F, 0.16F, 0.0F, u1, 1.0F, packedLight);
            addVertex(builder, matrix, current, side, 0.86F, 0.12F, 0.16F, 0.0F, u1, 0.0F, packedLight);
            addVertex(builder, matrix, previous, side, 0.86F, 0.12F, 0.16F, 0.0F, u0, 0.0F, packedLight);

            previous = current;
            // Once a segment reaches the current progress, the remaining segments are left
            // undrawn.
            if (nextProgress >= progress) {
                break;
            }
        }

        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * The vertex goes at pos plus offset through the pose matrix, with the given red, green and
     * blue at a fixed alpha of 0.92, no overlay and an upward normal.
     */
    private void addVertex(VertexConsumer builder, Matrix4f matrix, Vec3 pos, Vec3 offset, float r, float g, float b, float a, float u, float v, int light) {
        builder.addVertex(matrix, (float) (pos.x + offset.x), (float) (pos.y + offset.y), (float) (pos.z + offset.z))
                .setColor(r, g, b, 0.92F)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodmarkTraceEntity entity) {
        return TRAIL_TEXTURE;
    }

    @Override
    public boolean shouldRender(BloodmarkTraceEntity entity, Frustum camera, double camX, double camY, double camZ) {
        return true;
    }
}
