/*
 * Draws a radial electric matrix on the ground via the shared matrix utility. It takes the
 * entity's forward direction, its current spread radius at the partial tick and a fixed colour.
 * Opacity falls as the entity's fade progress rises. The entity is drawn whenever it is within 96
 * blocks of the camera, whether or not it is in view.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.CrawlingCurrentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class CrawlingCurrentRenderer extends EntityRenderer<CrawlingCurrentEntity> {

    public CrawlingCurrentRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(CrawlingCurrentEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Fade progress 0 gives full opacity, and 1 gives none.
        float fade = 1.0F - entity.getFadeProgress(partialTick);

        // 地面大型电矩阵
        ElectricMatrixRenderUtil.renderRadialMatrix(
                entity.level(),
                entity.position(),
                poseStack,
                buffers,
                entity.getForwardDirection(),
                entity.getSpreadRadius(partialTick),
                (long) entity.getId() * -7046029254386353131L,
                fade,
                0x28DFFF);

        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean shouldRender(CrawlingCurrentEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Compares squared distances to avoid a square root: 96² = 9216. This replaces the frustum
        // check, so the entity is drawn even when off-screen.
        return entity.distanceToSqr(cameraX, cameraY, cameraZ) < 96.0D * 96.0D;
    }

    @Override
    public ResourceLocation getTextureLocation(CrawlingCurrentEntity entity) {
        // A fixed texture path, the same for every entity.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/stable_zap.png");
    }
}
