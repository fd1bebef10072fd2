/*
 * Draws a textured chain between the two living targets held by a visual entity, using the
 * chain-cube helper from the Cataclysm Scylla renderer. The render call works relative to the
 * entity's own position, so it first moves the pose to the first target's centre and then hands
 * the helper the vector to the second target's centre. Frustum culling is off and the texture is
 * fixed.
 */
package com.lanraria.somakespells.render;

import com.github.L_Ender.cataclysm.client.render.entity.Scylla_Ceraunus_Renderer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.ConnectionChainVisualEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class ConnectionChainRenderer extends EntityRenderer<ConnectionChainVisualEntity> {
    private static final ResourceLocation CHAIN_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/entity/scylla/scylla_chain.png"
    );

    public ConnectionChainRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(ConnectionChainVisualEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        LivingEntity first = entity.getFirstTarget();
        LivingEntity second = entity.getSecondTarget();
        // With either target absent there is nothing to connect, so nothing is drawn.
        if (first == null || second == null) {
            return;
        }

        Vec3 firstCenter = first.getBoundingBox().getCenter();
        Vec3 secondCenter = second.getBoundingBox().getCenter();
        Vec3 entityPos = entity.position();
        // The pose origin sits at the entity's position, so the start is offset from it; e.g.
        // entity at (10, 64, 10) and first centre at (12, 65, 10) give a translation of (2, 1, 0).
        Vec3 start = firstCenter.subtract(entityPos);
        Vec3 chainVector = secondCenter.subtract(firstCenter);

        poseStack.pushPose();
        poseStack.translate(start.x, start.y, start.z);
        VertexConsumer chainBuffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(CHAIN_TEXTURE));
        // Uses a fixed light value instead of packedLight, so the chain's brightness does not
        // follow the light at the entity.
        Scylla_Ceraunus_Renderer.renderChainCube(chainVector, poseStack, chainBuffer, 15728880, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
    }

    @Override
    public boolean shouldRender(ConnectionChainVisualEntity entity, Frustum camera, double camX, double camY, double camZ) {
        // Always true, so the chain is drawn even when the entity's own bounding box is out of
        // view.
        return true;
    }

    @Override
    public ResourceLocation getTextureLocation(ConnectionChainVisualEntity entity) {
        return CHAIN_TEXTURE;
    }
}
