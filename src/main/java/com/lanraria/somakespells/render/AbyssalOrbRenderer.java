/*
 * Draws the abyssal orb projectile with a baked fireball model and a fixed texture from the
 * cataclysm namespace. The constructor bakes the model layer once. Each frame, render turns the
 * pose from the entity's pitch, passes an interpolated tick time to the model's animation, and
 * draws it before handing off to the base renderer.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.IgnisFireballModel;
import com.lanraria.somakespells.entity.AbyssalOrbEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class AbyssalOrbRenderer extends EntityRenderer<AbyssalOrbEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm", "textures/entity/ignis_fireball_abyss.png");
    private final IgnisFireballModel<AbyssalOrbEntity> model;

    public AbyssalOrbRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new IgnisFireballModel<>(
                ctx.bakeLayer(IgnisFireballModel.LAYER_LOCATION));
    }

    @Override
    public void render(AbyssalOrbEntity entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        poseStack.pushPose();

        // Both turns come from the absolute pitch. For example, an xRot of -30 gives a Y turn of
        // -150° and an X turn of 30°, so upward and downward pitches turn the model the same way.
        poseStack.mulPose(Axis.YP.rotationDegrees(Math.abs(entity.getXRot()) - 180.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(Math.abs(entity.getXRot())));

        // Adding partialTicks to the whole tick count gives a time that moves smoothly between
        // ticks. This keeps the model's animation from stepping once per tick.
        float time = entity.tickCount + partialTicks;
        this.model.setupAnim(entity, 0.0F, 0.0F, time, entityYaw, entity.getXRot());

        VertexConsumer buffer = bufferSource.getBuffer(
                this.model.renderType(this.getTextureLocation(entity)));
        // A constant packed light value is passed here instead of the light argument, so the
        // model's brightness does not follow the world light at the orb. The colour 0xFFFFFFFF
        // leaves the texture untinted.
        this.model.renderToBuffer(poseStack, buffer, 15728880,
                OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        // The pose is popped before super.render, so the base renderer's extras do not inherit the
        // orb's rotation.
        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    @Override
    public ResourceLocation getTextureLocation(AbyssalOrbEntity entity) {
        return TEXTURE;
    }
}
