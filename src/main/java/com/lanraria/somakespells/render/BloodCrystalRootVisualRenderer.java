/*
 * Draws a GeckoLib crystal model around the living target of a visual entity, sized to the
 * target's hitbox and gently pulsing. getRenderType makes the model translucent and emissive;
 * render skips the frame while the target is missing or dead, otherwise follows the target's
 * interpolated body yaw, raises to about mid height and scales before drawing at full brightness.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.BloodCrystalRootVisualEntity;
import com.lanraria.somakespells.entity.model.BloodCrystalRootVisualModel;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class BloodCrystalRootVisualRenderer extends GeoEntityRenderer<BloodCrystalRootVisualEntity> {
    public BloodCrystalRootVisualRenderer(EntityRendererProvider.Context context) {
        super(context, new BloodCrystalRootVisualModel());
        // A shadow radius of zero means no shadow is drawn under the visual.
        this.shadowRadius = 0.0F;
    }

    @Override
    public RenderType getRenderType(BloodCrystalRootVisualEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        return RenderType.entityTranslucentEmissive(texture);
    }

    @Override
    public void render(BloodCrystalRootVisualEntity visual, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        LivingEntity target = visual.getTarget();
        if (target == null || !target.isAlive()) {
            return;
        }

        // rotLerp interpolates the body yaw along the shorter way round, so the crystal does not
        // spin when the angle wraps past ±180.
        float bodyYaw = Mth.rotLerp(partialTick, target.yBodyRotO, target.yBodyRot);
        // Width is measured against 0.6 and height against 1.8, then clamped. A 1.2-wide mob gives
        // 2.0, a 0.3-wide one gives 0.5 and is raised to 0.75, and a 3.6-tall one gives 2.0 and is
        // capped at 1.8.
        float widthScale = Mth.clamp(target.getBbWidth() / 0.6F, 0.75F, 2.2F);
        float heightScale = Mth.clamp(target.getBbHeight() / 1.8F, 0.65F, 1.8F);
        // The sine keeps the pulse between 0.965 and 1.035, repeating about every 16.5 ticks,
        // which is 2π/0.38.
        float pulse = 1.0F + Mth.sin((visual.tickCount + partialTick) * 0.38F) * 0.035F;

        poseStack.pushPose();
        // The translation goes to 58% of the target's height before the scale, so it is not
        // stretched by the scale factors.
        poseStack.translate(0.0D, target.getBbHeight() * 0.58D, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(-bodyYaw));
        poseStack.scale(widthScale * pulse, heightScale * pulse, widthScale * pulse);
        // The model is drawn with full-bright light instead of the passed light value.
        super.render(visual, entityYaw, partialTick, poseStack, buffer, LightTexture.FULL_BRIGHT);
        poseStack.popPose();
    }
}
