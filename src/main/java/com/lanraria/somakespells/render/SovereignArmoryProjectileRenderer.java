/*
 * Renders the armory projectile through GeckoLib at full brightness, with the entity's
 * interpolated yaw and pitch as its only rotation. applyRotations is overridden without calling
 * super, so these two turns alone orient the model. render swaps in full-bright light before
 * delegating.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.SovereignArmoryProjectileEntity;
import com.lanraria.somakespells.entity.model.SovereignArmoryProjectileModel;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the weapon full-bright, turned to its interpolated heading.
 */
public class SovereignArmoryProjectileRenderer extends GeoEntityRenderer<SovereignArmoryProjectileEntity> {
    public SovereignArmoryProjectileRenderer(EntityRendererProvider.Context renderManager) {
        super(renderManager, new SovereignArmoryProjectileModel());
        // No ground shadow is drawn under the projectile.
        this.shadowRadius = 0.0F;
    }

    @Override
    protected void applyRotations(SovereignArmoryProjectileEntity animatable, PoseStack poseStack, float ageInTicks,
                                  float rotationYaw, float partialTick, float nativeScale) {
        // rotLerp wraps through ±180: yRotO 170 and yRot -170 at partialTick 0.5 give 180.
        float yRot = Mth.rotLerp(partialTick, animatable.yRotO, animatable.getYRot());
        float xRot = Mth.lerp(partialTick, animatable.xRotO, animatable.getXRot());
        // Yaw here is atan2(x, z) and pitch is positive upward, so the model's +Z axis is turned
        // onto the heading by +yaw and then -pitch.
        poseStack.mulPose(Axis.YP.rotationDegrees(yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(-xRot));
    }

    @Override
    public void render(SovereignArmoryProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Only the light value is replaced, so the block and sky light at the entity's position
        // are ignored.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
    }
}
