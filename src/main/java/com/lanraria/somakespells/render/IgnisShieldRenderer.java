package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.BulwarkOfTheFlameModel;
import com.lanraria.somakespells.entity.IgnisShieldEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws the Bulwark of the Flame plate over the shield's 3 by 5 part grid, turned the way the
 * parts are: yaw about Y, then pitch about X.
 */
public class IgnisShieldRenderer extends EntityRenderer<IgnisShieldEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells", "textures/entity/bulwark_of_the_flame.png");

    private final BulwarkOfTheFlameModel model;

    public IgnisShieldRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new BulwarkOfTheFlameModel(context.bakeLayer(BulwarkOfTheFlameModel.LAYER_LOCATION));
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(IgnisShieldEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getYRot()));
        poseStack.mulPose(Axis.XP.rotationDegrees(entity.getXRot()));
        // Each part's box rises half a block from its offset (rows at -1.25 to 0.75), so the rows
        // span -1.25 to 1.25 blocks and the plate stays centred on the origin.
        VertexConsumer consumer = bufferSource.getBuffer(this.model.renderType(TEXTURE));
        this.model.renderToBuffer(poseStack, consumer, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(IgnisShieldEntity entity) {
        return TEXTURE;
    }
}
