/*
 * Renders the soul bastion shield from its baked model with full-bright light, picking the red or
 * normal texture per entity and tinting it white with a fading alpha. Each frame the alpha is
 * derived from the animation progress, and the frame is skipped once the alpha reaches zero.
 * Otherwise the stack is turned by the interpolated yaw and a half turn, and then the model is
 * drawn.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.SoulBastionShieldModel;
import com.lanraria.somakespells.entity.SoulBastionShieldEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/**
 * Draws the shield wall facing its direction of travel, in red or blue, fading out as the entity's
 * animation progress runs from 0 to 0.5 (ticks 26 to 36).
 */
public class SoulBastionShieldRenderer extends EntityRenderer<SoulBastionShieldEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/soul_bastion_shield.png");
    private static final ResourceLocation RED_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/soul_bastion_shield_red.png");

    private final SoulBastionShieldModel model;

    public SoulBastionShieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SoulBastionShieldModel(context.bakeLayer(SoulBastionShieldModel.LAYER_LOCATION));
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(SoulBastionShieldEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Alpha falls twice as fast as progress rises: a progress of 0 gives 1, 0.25 gives 0.5,
        // and 0.5 or more clamps to 0.
        float alpha = Mth.clamp(1.0F - entity.getAnimationProgress(partialTick) * 2.0F, 0.0F, 1.0F);
        if (alpha <= 0.0F) {
            // Returning here also skips super.render, so the base renderer draws nothing for a
            // fully faded shield.
            return;
        }
        poseStack.pushPose();
        // Yaw is negated here, unlike in the projectile renderers. It is interpolated with rotLerp
        // so that a step past ±180 does not spin the wall the long way.
        poseStack.mulPose(Axis.YP.rotationDegrees(-Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        // The model rises from its origin toward -Y; a half turn about X stands it on the ground.
        poseStack.mulPose(Axis.XP.rotationDegrees(180.0F));
        VertexConsumer consumer = bufferSource.getBuffer(this.model.renderType(getTextureLocation(entity)));
        // The colour packs the alpha with full white RGB, so the texture colours pass through and
        // only the transparency changes.
        this.model.renderToBuffer(poseStack, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(alpha, 1.0F, 1.0F, 1.0F));
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(SoulBastionShieldEntity entity) {
        return entity.isRed() ? RED_TEXTURE : TEXTURE;
    }
}
