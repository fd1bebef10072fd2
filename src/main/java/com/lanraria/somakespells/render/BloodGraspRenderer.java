/*
 * Renders a clawed model that rises out of a pool on the ground. A flat pool decal is drawn every
 * frame from the entity's age, its warmup length and its visual scale. The model itself is drawn
 * only once the age reaches the warmup, scaled and at full brightness. A glow layer then
 * re-renders the baked model with an emissive mask, but only while the entity reports the claw as
 * emerged. The scene's packed light is ignored throughout.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.BloodGraspEntity;
import com.lanraria.somakespells.entity.model.BloodGraspModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class BloodGraspRenderer extends GeoEntityRenderer<BloodGraspEntity> {

    private static final ResourceLocation POOL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/blood_pool_decal.png");
    private static final ResourceLocation GLOW_MASK =
            ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/blood_grasp_glowmask.png");

    public BloodGraspRenderer(EntityRendererProvider.Context context) {
        super(context, new BloodGraspModel());
        this.shadowRadius = 0.5F;
        this.addRenderLayer(new BloodGraspGlowLayer(this));
    }

    @Override
    public RenderType getRenderType(BloodGraspEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // The no-cull cutout type draws both sides of each face and discards transparent texels
        // instead of blending them.
        return RenderType.entityCutoutNoCull(texture);
    }

    @Override
    public void render(BloodGraspEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        float age = entity.tickCount + partialTick;
        int warmup = entity.getWarmup();
        float scale = entity.getVisualScale();

        renderBloodPoolDecal(poseStack, buffers, age, warmup, scale);

        // Before the warmup ends, only the decal shows. The push/pop pair keeps the model's scale
        // from leaking into later renders.
        if (age >= warmup) {
            poseStack.pushPose();
            poseStack.scale(scale, scale, scale);
            // 0xF000F0 is the packed full-bright light value, so the model never darkens in shade.
            super.render(entity, entityYaw, partialTick, poseStack, buffers, 0xF000F0);
            poseStack.popPose();
        }
    }

    /**
     * Works in three phases by age. During warmup the pool grows and pulses. It then holds steady
     * until age 51, then shrinks and fades over 14 ticks. If the warmup is 51 or more, the steady
     * phase is skipped.
     */
    private void renderBloodPoolDecal(PoseStack poseStack, MultiBufferSource buffers, float age, int warmup, float baseScale) {
        float poolSize;
        float alpha;

        if (age < warmup) {
            // Take warmup 20 at age 10: progress is 0.5, the size is 0.925×scale×pulse, and alpha
            // is clamp(0.6) = 0.6. Division by a zero warmup cannot happen here, because age < 0
            // never holds.
            float progress = age / warmup;
            poolSize = (0.5F + 0.85F * progress) * baseScale;
            float pulse = 0.85F + 0.15F * Mth.sin(age * 0.45F);
            poolSize *= pulse;
            alpha = net.minecraft.util.Mth.clamp(progress * 1.2F, 0.2F, 0.95F);
        } else if (age < 51.0F) {
            float pulse = 0.95F + 0.05F * Mth.sin(age * 0.2F);
            poolSize = 1.35F * baseScale * pulse;
            alpha = 0.95F;
        } else {
            // At age 58, fadeProgress is 0.5, the size is 1.35×0.8 = 1.08 times scale, and alpha
            // is 0.5. At age 65, alpha reaches 0 and the decal is skipped.
            float fadeProgress = (age - 51.0F) / 14.0F;
            poolSize = 1.35F * baseScale * (1.0F - fadeProgress * 0.4F);
            alpha = net.minecraft.util.Mth.clamp(1.0F - fadeProgress, 0.0F, 0.95F);
        }

        if (alpha <= 0.01F) {
            return;
        }

        poseStack.pushPose();
        // Lifts the quad slightly off the ground so it does not share a plane with the block
        // surface below.
        poseStack.translate(0.0, 0.025, 0.0);

        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(POOL_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        // Vertex alpha is scaled to a 0–240 range. The 0.95 cap gives 228.
        int a = (int) (alpha * 240.0F);

        // Four corners of a square 2×poolSize wide, lying flat at y=0 with an upward normal. Each
        // corner's UV is the matching corner of the texture.
        consumer.addVertex(pose, -poolSize, 0.0F, -poolSize)
                .setColor(255, 255, 255, a)
                .setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(pose, -poolSize, 0.0F, poolSize)
                .setColor(255, 255, 255, a)
                .setUv(0.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(pose, poolSize, 0.0F, poolSize)
                .setColor(255, 255, 255, a)
                .setUv(1.0F, 1.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0.0F, 1.0F, 0.0F);
        consumer.addVertex(pose, poolSize, 0.0F, -poolSize)
                .setColor(255, 255, 255, a)
                .setUv(1.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(0.0F, 1.0F, 0.0F);

        poseStack.popPose();
    }

    private static class BloodGraspGlowLayer extends GeoRenderLayer<BloodGraspEntity> {

        public BloodGraspGlowLayer(GeoRenderer<BloodGraspEntity> renderer) {
            super(renderer);
        }

        @Override
        public void render(PoseStack poseStack, BloodGraspEntity animatable, BakedGeoModel bakedModel, @Nullable RenderType renderType, MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // No glow is drawn until the entity reports that the claw has emerged.
            if (!animatable.isClawEmerged()) {
                return;
            }

            float pulse = 0.8F + 0.2F * Mth.sin((animatable.tickCount + partialTick) * 0.25F);
            // The first argument is alpha, which pulses between 0.6 and 1.0. The other three are a
            // fixed tint.
            int color = FastColor.ARGB32.colorFromFloat(pulse, 1.0F, 0.25F, 0.3F);
            RenderType glow = RenderType.entityTranslucentEmissive(GLOW_MASK);
            // Draws the same baked model again with the emissive glow-mask type at full
            // brightness, tinted by the pulsing colour.
            getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow, bufferSource.getBuffer(glow), partialTick, 0xF000F0, OverlayTexture.NO_OVERLAY, color);
        }
    }
}
