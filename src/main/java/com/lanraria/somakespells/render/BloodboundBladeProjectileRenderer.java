package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.BloodboundBladeProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the thrown weapon stack with its blade along the direction of flight, at the entity's
 * scale; a scale of zero or an empty stack draws nothing.
 */
public class BloodboundBladeProjectileRenderer extends EntityRenderer<BloodboundBladeProjectileEntity> {
    private final ItemRenderer itemRenderer;

    public BloodboundBladeProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(BloodboundBladeProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        float scale = entity.getScale();
        ItemStack stack = entity.getThrownItem();
        if (scale <= 0.0F || stack.isEmpty()) {
            return;
        }
        poseStack.pushPose();
        // Projectile yaw is atan2(x, z) and pitch is positive upward. The item's blade runs up the
        // sprite's diagonal, so a 45 degree turn lays it on +X before yaw and pitch aim it.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot()) - 45.0F));
        poseStack.scale(scale, scale, scale);
        this.itemRenderer.renderStatic(stack, ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY,
                poseStack, buffer, entity.level(), entity.getId());
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(BloodboundBladeProjectileEntity entity) {
        return null;
    }
}
