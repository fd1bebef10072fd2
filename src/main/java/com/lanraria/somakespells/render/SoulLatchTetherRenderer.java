/*
 * Draws a glowing ribbon in a straight line from a tether's owner anchor to its target anchor.
 * render moves the pose stack to the owner anchor, relative to the entity position.
 * renderSpiritRibbon then walks the owner-to-target vector in 18 equal steps and emits one quad
 * per step, offset to both sides of the line. Colours switch between a red set and a pale cyan set
 * through the entity's isRedSoul flag. Frustum culling is turned off so the ribbon is still drawn
 * when the entity's own position is off-screen.
 */
package com.lanraria.somakespells.render;

import com.github.L_Ender.cataclysm.client.render.CMRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.SoulLatchTetherEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class SoulLatchTetherRenderer extends EntityRenderer<SoulLatchTetherEntity> {
    private static final ResourceLocation TETHER_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/ribbon_direct.png");

    public SoulLatchTetherRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SoulLatchTetherEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Nothing is drawn unless both ends of the tether resolve to entities.
        if (entity.getOwnerEntity() == null || entity.getTargetEntity() == null) return;

        Vec3 start = entity.getOwnerAnchor();
        Vec3 end = entity.getTargetAnchor();
        Vec3 entityPos = entity.position();

        // The pose stack already sits at the entity position, so the owner anchor is made relative
        // to it; the ribbon is then built in that shifted frame from zero to chainVector.
        Vec3 chainStart = start.subtract(entityPos);
        Vec3 chainVector = end.subtract(start);

        poseStack.pushPose();
        poseStack.translate(chainStart.x, chainStart.y, chainStart.z);

        renderSpiritRibbon(chainVector, poseStack, bufferSource, packedLight, entity.isRedSoul());

        poseStack.popPose();
    }

    private void renderSpiritRibbon(Vec3 chainVector, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, boolean redSoul) {
        // 18 segments, each with half-width 0.12, so the ribbon is 0.24 blocks wide.
        int sampleSize = 18;
        float trailWidth = 0.12f;

        PoseStack.Pose pose = poseStack.last();
        Matrix4f matrix = pose.pose();

        // The light trail render type and this texture come from Cataclysm's CMRenderTypes.
        VertexConsumer consumer = bufferSource.getBuffer(CMRenderTypes.getLightTrailEffect(TETHER_TEXTURE));

        Vec3 drawFrom = Vec3.ZERO;

        for (int i = 0; i < sampleSize; i++) {
            // t1 is the far end of segment i, so segment 0 spans 0 to 1/18 of the chain and the
            // last segment ends at the target anchor.
            float t1 = (i + 1.0f) / sampleSize;
            Vec3 sample = chainVector.scale(t1);
            Vec3 tangent = sample.subtract(drawFrom);
            // Every segment is chainVector / 18 long, so this fallback is used only when the whole
            // chain is shorter than 0.18 blocks.
            if (tangent.lengthSqr() < 0.0001D) {
                tangent = chainVector;
            }

            // When the line is nearly vertical, crossing it with the up axis would give a
            // near-zero side vector, so the X axis is used as the reference instead; a level
            // tether crossed with up gives a flat, horizontal ribbon.
            Vec3 reference = Math.abs(tangent.normalize().y) > 0.9D
                    ? new Vec3(1.0D, 0.0D, 0.0D)
                    : new Vec3(0.0D, 1.0D, 0.0D);
            Vec3 side = tangent.cross(reference);
            // This is a second fallback with the Z axis for when the first cross product is still
            // close to zero.
            if (side.lengthSqr() < 0.0001D) {
                side = tangent.cross(new Vec3(0.0D, 0.0D, 1.0D));
            }
            side = side.normalize().scale(trailWidth);

            // u runs from 0 to 1 over the full length, so the texture stretches once along the
            // whole tether whatever its length.
            float u1 = (float) i / sampleSize;
            float u2 = t1;

            // The corners go near-left, far-left, far-right, near-right; v is 1 on the -side edge
            // and 0 on the +side edge. The slightly different colour at each corner gives a
            // gradient across and along the ribbon.
            addVertex(consumer, matrix, drawFrom, side.scale(-1.0D), redSoul ? 0.86f : 0.56f, redSoul ? 0.08f : 0.98f, redSoul ? 0.10f : 0.92f, u1, 1.0f, packedLight);
            addVertex(consumer, matrix, sample, side.scale(-1.0D), redSoul ? 0.72f : 0.40f, redSoul ? 0.03f : 0.92f, redSoul ? 0.05f : 0.88f, u2, 1.0f, packedLight);
            addVertex(consumer, matrix, sample, side, redSoul ? 1.00f : 0.82f, redSoul ? 0.34f : 1.00f, redSoul ? 0.30f : 0.96f, u2, 0.0f, packedLight);
            addVertex(consumer, matrix, drawFrom, side, redSoul ? 0.92f : 0.64f, redSoul ? 0.14f : 0.96f, redSoul ? 0.12f : 0.90f, u1, 0.0f, packedLight);

            // The next segment starts where this one ended, so the quads share edges with no gaps.
            drawFrom = sample;
        }
    }

    /**
     * Alpha is fixed at 0.95 for every vertex; only the colour changes.
     */
    private void addVertex(VertexConsumer consumer, Matrix4f matrix, Vec3 pos, Vec3 offset, float r, float g, float b, float u, float v, int light) {
        consumer.addVertex(matrix, (float)(pos.x + offset.x), (float)(pos.y + offset.y), (float)(pos.z + offset.z))
                .setColor(r, g, b, 0.95f)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(0.0f, 1.0f, 0.0f);
    }

    /**
     * The entity's bounding box covers only its own position, so without this the tether would
     * vanish whenever that point was out of view, even if the ribbon crossed the screen.
     */
    @Override
    public boolean shouldRender(SoulLatchTetherEntity entity, Frustum camera, double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(SoulLatchTetherEntity entity) {
        return TETHER_TEXTURE;
    }
}
