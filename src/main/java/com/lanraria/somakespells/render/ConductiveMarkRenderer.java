/*
 * Renders a mark entity as a number of core models equal to its charge count. Each core is placed
 * at its own offset, with its own scale taken from the entity at the partial tick. All cores go
 * through one shared core renderer, whose scale is set right before each draw. Culling checks only
 * the entity's culling box against the view frustum.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.ConductiveMarkEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class ConductiveMarkRenderer extends EntityRenderer<ConductiveMarkEntity> {
    /**
     * A single core renderer shared by all marks drawn with this renderer. Its render scale is
     * overwritten for each core.
     */
    private final ConductiveCoreGeoRenderer coreRenderer = new ConductiveCoreGeoRenderer();

    public ConductiveMarkRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(ConductiveMarkEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        int charges = entity.getCharges();
        // With zero charges, no core is drawn and only the base render runs.
        for (int i = 0; i < charges; i++) {
            Vec3 core = entity.getCoreOffset(i, partialTick);
            poseStack.pushPose();
            poseStack.translate(core.x, core.y, core.z);
            // Must come before the render call, because preRender reads this scale.
            coreRenderer.setRenderScale(entity.getCoreScale(i, partialTick));
            // The two nulls are the render type and vertex buffer, so the core renderer supplies
            // them itself.
            coreRenderer.render(poseStack, entity, buffers, null, null, packedLight, partialTick);
            poseStack.popPose();
        }
        super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
    }

    @Override
    public boolean shouldRender(ConductiveMarkEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Visible exactly when the culling box is in the frustum. No distance limit is applied
        // here.
        return frustum.isVisible(entity.getBoundingBoxForCulling());
    }

    @Override
    public ResourceLocation getTextureLocation(ConductiveMarkEntity entity) {
        // A fixed texture, the same for every entity.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/block/electric_core.png");
    }
}
