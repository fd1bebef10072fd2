/*
 * Renders the entity's model enlarged to 1.35 times, tumbling on two axes and always at full
 * brightness. The spin comes only from the tick count, so every instance turns at the same rate.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodSpoolEntity;
import com.lanraria.somakespells.entity.model.BloodSpoolModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodSpoolRenderer extends GeoEntityRenderer<BloodSpoolEntity> {

    public BloodSpoolRenderer(EntityRendererProvider.Context context) {
        super(context, new BloodSpoolModel());
        this.shadowRadius = 0.5F;
    }

    @Override
    public RenderType getRenderType(BloodSpoolEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Cutout with no culling, so back faces of the spinning model stay visible.
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    public void render(BloodSpoolEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float scale = 1.35F;
        // The push/pop pair keeps the scale and rotations applied here from reaching the next
        // thing rendered.
        poseStack.pushPose();
        poseStack.scale(scale, scale, scale);

        // 22 degrees per tick gives one full Y turn about every 16.4 ticks. The Z tilt runs at 0.7
        // times that rate.
        float spin = (entity.tickCount + partialTick) * 22.0F;
        poseStack.mulPose(Axis.YP.rotationDegrees(spin));
        poseStack.mulPose(Axis.ZP.rotationDegrees(spin * 0.7F));

        // Passes full-bright light instead of the scene's packedLight.
        super.render(entity, entityYaw, partialTick, poseStack, buffers, 0xF000F0);
        poseStack.popPose();
    }
}
