package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.SovereignArmoryPortalEntity;
import com.lanraria.somakespells.entity.model.SovereignArmoryPortalModel;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the portal full-bright, turned to the yaw and pitch it was opened with.
 */
public class SovereignArmoryPortalRenderer extends GeoEntityRenderer<SovereignArmoryPortalEntity> {
    public SovereignArmoryPortalRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SovereignArmoryPortalModel());
        this.shadowRadius = 0.0F;
    }

    @Override
    protected void applyRotations(SovereignArmoryPortalEntity animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // The portal is opened with the same yaw and pitch as its projectile (atan2(x, z), pitch
        // positive upward), so it is turned the same way to face the shot.
        poseStack.mulPose(Axis.YP.rotationDegrees(animatable.getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(-animatable.getXRot()));
    }

    @Override
    public void render(SovereignArmoryPortalEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
    }
}
