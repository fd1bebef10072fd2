/*
 * Renders the lance projectile as two crossed, full-bright, translucent quads, 2 blocks long and
 * 0.4 wide, centred on the entity and turned each frame to its interpolated heading. The pose
 * stack is pushed and rotated by yaw and then pitch. Eight vertices are written through the vertex
 * helper, and the stack is popped before the base renderer runs. Only the rotation comes from the
 * entity; no model or other per-entity state is used.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.LightningLanceDanceProjectile;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws the lance as two crossed full-bright quads along the direction of flight.
 */
public class LightningLanceDanceRenderer extends EntityRenderer<LightningLanceDanceProjectile> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/lightning_lance_dance.png");
    /**
     * Half-extents in blocks. The quads run from -1 to +1 along Z, which the rotation turns onto
     * the heading, and from -0.2 to 0.2 across it.
     */
    private static final float HALF_LENGTH = 1.0F;
    private static final float HALF_WIDTH = 0.2F;

    public LightningLanceDanceRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(LightningLanceDanceProjectile entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // Projectile yaw is atan2(x, z) and pitch is positive upward, which turns +Z onto the
        // heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        // Yaw uses rotLerp, which takes the short way round: from 170 to -170 at partialTick 0.5
        // it gives 180, not 0. Pitch uses a plain lerp.
        poseStack.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        VertexConsumer consumer = bufferSource.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        // Horizontal quad
        vertex(consumer, pose, -HALF_WIDTH, 0.0F, -HALF_LENGTH, 0.0F, 1.0F);
        vertex(consumer, pose, HALF_WIDTH, 0.0F, -HALF_LENGTH, 1.0F, 1.0F);
        vertex(consumer, pose, HALF_WIDTH, 0.0F, HALF_LENGTH, 1.0F, 0.0F);
        vertex(consumer, pose, -HALF_WIDTH, 0.0F, HALF_LENGTH, 0.0F, 0.0F);
        // Vertical quad
        vertex(consumer, pose, 0.0F, -HALF_WIDTH, -HALF_LENGTH, 0.0F, 1.0F);
        vertex(consumer, pose, 0.0F, HALF_WIDTH, -HALF_LENGTH, 1.0F, 1.0F);
        vertex(consumer, pose, 0.0F, HALF_WIDTH, HALF_LENGTH, 1.0F, 0.0F);
        vertex(consumer, pose, 0.0F, -HALF_WIDTH, HALF_LENGTH, 0.0F, 0.0F);
        poseStack.popPose();
        // Runs after popPose, so the base renderer works on the unrotated stack.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Every vertex is opaque white, so the texture keeps its own colours, with full-bright light
     * and no overlay. v runs from 1 at the -Z end to 0 at the +Z end, which is the end turned onto
     * the heading.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v) {
        consumer.addVertex(pose, x, y, z).setColor(255, 255, 255, 255).setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY).setLight(LightTexture.FULL_BRIGHT).setNormal(0.0F, 1.0F, 0.0F);
    }

    @Override
    public ResourceLocation getTextureLocation(LightningLanceDanceProjectile entity) {
        return TEXTURE;
    }
}
