/*
 * Draws a second, fully lit, translucent pass of a ConductiveMarkEntity's GeckoLib model using an
 * emissive texture, tinted pale cyan. The glow's opacity comes from the entity's activation, fade
 * and pulse values, so it fades in, fades out and throbs with the entity.
 */
package com.lanraria.somakespells.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.ConductiveMarkEntity;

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

public class ConductiveCoreGlowLayer extends GeoRenderLayer<ConductiveMarkEntity> {
    /**
     * Uses the same emissive texture path as ElectricCoreGlowLayer.
     */
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "somakespells",
            "textures/block/electric_core_emissive.png"
    );

    public ConductiveCoreGlowLayer(GeoRenderer<ConductiveMarkEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, ConductiveMarkEntity animatable, BakedGeoModel bakedModel,
                       @Nullable RenderType renderType, MultiBufferSource bufferSource,
                       @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // Opacity is 0 before activation starts and again once the fade completes.
        float alpha = animatable.getActivationProgress(partialTick)
                * (1.0F - animatable.getFadeProgress(partialTick));
        float pulse = animatable.getPulseStrength(partialTick);
        // The pulse lifts opacity from 72% to as much as 108% of alpha. At full alpha and pulse 1
        // that gives 1.08, which the clamp holds to 1.
        float glowAlpha = Mth.clamp(alpha * (0.72F + pulse * 0.36F), 0.0F, 1.0F);

        int color = FastColor.ARGB32.colorFromFloat(glowAlpha, 0.72F, 0.96F, 1.0F);
        RenderType glowType = RenderType.entityTranslucentEmissive(GLOW_TEXTURE);
        // The incoming render type, buffer, light and overlay are not used. The model is redrawn
        // into a fresh emissive buffer at full brightness with no hurt overlay, so the glow stays
        // the same in the dark.
        this.getRenderer().reRender(
                bakedModel,
                poseStack,
                bufferSource,
                animatable,
                glowType,
                bufferSource.getBuffer(glowType),
                partialTick,
                LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY,
                color
        );
    }
}
