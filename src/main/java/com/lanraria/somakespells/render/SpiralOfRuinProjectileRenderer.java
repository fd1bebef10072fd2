/*
 * Renders the trident projectile from its baked model at full brightness, picking a normal or
 * red-soul texture from the entity's flag. Each frame the stack is pushed and turned by the
 * interpolated yaw, then by -90 degrees minus the pitch about X. The model is then written to the
 * buffer for its render type, and the pose is popped before the base renderer runs.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.SpiralOfRuinTridentModel;
import com.lanraria.somakespells.entity.SpiralOfRuinProjectileEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Draws the trident full-bright with its prongs along the direction of flight, in the red-soul
 * texture when the projectile carries that flag.
 */
public class SpiralOfRuinProjectileRenderer extends EntityRenderer<SpiralOfRuinProjectileEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/spiral_of_ruin_trident.png");
    private static final ResourceLocation RED_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/spiral_of_ruin_trident_red.png");

    private final SpiralOfRuinTridentModel model;

    public SpiralOfRuinProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SpiralOfRuinTridentModel(context.bakeLayer(SpiralOfRuinTridentModel.LAYER_LOCATION));
    }

    @Override
    public void render(SpiralOfRuinProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        // Projectile yaw is atan2(x, z) and pitch is positive upward. After these turns the
        // model's -Y axis, where the prongs point, lies along the heading.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot())));
        // At pitch 0 this is a -90 degree turn, which maps the model's -Y onto +Z, and the yaw
        // then swings +Z onto the heading. A pitch of 30 makes it -120, which tilts the prongs 30
        // degrees upward.
        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F - Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // The render type comes from getTextureLocation, so the red-soul flag is read again on
        // every frame.
        VertexConsumer consumer = bufferSource.getBuffer(this.model.renderType(getTextureLocation(entity)));
        this.model.renderToBuffer(poseStack, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        // Runs after popPose, so the base renderer sees the unrotated stack.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(SpiralOfRuinProjectileEntity entity) {
        return entity.isRedSoul() ? RED_TEXTURE : TEXTURE;
    }
}
