/*
 * Draws the entity as an item model: when the entity says the sword should show, render lifts the
 * pose by the entity's Y offset, tilts it about the X axis by its pitch, and draws the entity's
 * item stack in the fixed display context before the base render runs.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.FragmentedSwordRainEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Quaternionf;

public class FragmentedSwordRainRenderer extends EntityRenderer<FragmentedSwordRainEntity> {
    /**
     * Taken from the context once, in the constructor, and reused every frame.
     */
    private final ItemRenderer itemRenderer;

    public FragmentedSwordRainRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemRenderer = context.getItemRenderer();
    }

    @Override
    public void render(FragmentedSwordRainEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // While the entity reports the sword hidden, nothing is drawn, base rendering included.
        if (!entity.shouldRenderSword()) {
            return;
        }
        poseStack.pushPose();
        poseStack.translate(0, entity.getSwordYOffset(), 0);
        // Pitch is held in degrees and converted, since rotationXYZ takes radians.
        poseStack.mulPose(new Quaternionf().rotationXYZ(
                (float) Math.toRadians(entity.getSwordPitch()),
                0,
                0
        ));
        // The entity id serves as the model's random seed, keeping the model steady from frame to
        // frame.
        itemRenderer.renderStatic(
                entity.getRenderStack(),
                ItemDisplayContext.FIXED,
                packedLight,
                OverlayTexture.NO_OVERLAY,
                poseStack,
                buffer,
                entity.level(),
                entity.getId()
        );
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(FragmentedSwordRainEntity entity) {
        // No entity texture is used; the item renderer supplies the item's own textures.
        return null;
    }
}
