/*
 * Adds an emissive overlay to a LightningFieldEntity's GeckoLib model by rendering the baked model
 * a second time, at full brightness and pale cyan. Opacity follows the entity's activation, fade
 * and pulse, so the core lights up with the field, dims as it fades and flickers with its pulse.
 */
package com.lanraria.somakespells.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.LightningFieldEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ElectricCoreGlowLayer extends GeoRenderLayer<LightningFieldEntity> {
    /**
     * Shares its emissive texture path with ConductiveCoreGlowLayer.
     */
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells",
            "textures/block/electric_core_emissive.png");

    public ElectricCoreGlowLayer(GeoRenderer<LightningFieldEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, LightningFieldEntity animatable, BakedGeoModel bakedModel,
            @Nullable RenderType renderType, MultiBufferSource bufferSource, @Nullable VertexConsumer buffer,
            float partialTick, int packedLight, int packedOverlay) {
        // The product is 0 before activation begins and after the fade is complete.
        float alpha = animatable.getActivationProgress(partialTick)
                * (1.0F - animatable.getFadeProgress(partialTick));
        float pulse = animatable.getPulseStrength(partialTick);
        // The pulse scales alpha between 0.72× and 1.08×, clamped to [0, 1]. For example, alpha
        // 0.5 at pulse 0.5 gives 0.5 × 0.9 = 0.45.
        float intensity = Mth.clamp(alpha * (0.72F + pulse * 0.36F), 0.0F, 1.0F);

        int color = FastColor.ARGB32.colorFromFloat(intensity, 0.72F, 0.96F, 1.0F);
        RenderType glowRenderType = RenderType.entityTranslucentEmissive(GLOW_TEXTURE);
        // The passed-in render type, buffer and packed light are replaced. The glow goes into a
        // separate emissive buffer at full brightness with no overlay, so lighting and hit flashes
        // don't tint it.
        this.getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                glowRenderType,
                bufferSource.getBuffer(glowRenderType),
                partialTick,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                color);
    }
}
