/*
 * Redraws the Crimson Sovereign's GeckoLib model with an emissive glowmask at full brightness, in
 * a colour and opacity chosen by the boss phase. A sine pulse driven by the entity's tick count
 * makes the glow breathe. The layer keeps no state, so each frame's result depends only on tick
 * count, partial tick and phase.
 */
package com.lanraria.somakespells.render.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.CrimsonSovereignEntity;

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

/**
 * Renders self-illuminated glow on top of the Crimson Sovereign's model,
 * brighter and redder during Phase 2.
 */
public class CrimsonSovereignGlowLayer extends GeoRenderLayer<CrimsonSovereignEntity> {
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "somakespells",
            "textures/entity/crimson_sovereign_glowmask.png"
    );

    public CrimsonSovereignGlowLayer(GeoRenderer<CrimsonSovereignEntity> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, CrimsonSovereignEntity animatable, BakedGeoModel bakedModel,
                       @Nullable RenderType renderType, MultiBufferSource bufferSource,
                       @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        // Pulse runs from 0 to 1. Its period is 2π / 0.15 ≈ 42 ticks, and partialTick keeps it
        // smooth between ticks.
        float pulse = 0.5F + 0.5F * Mth.sin((animatable.tickCount + partialTick) * 0.15F);

        boolean isP2 = animatable.getPhase() == CrimsonSovereignEntity.BossPhase.PHASE_2;
        // Phase 2 keeps the glow near opaque, between 0.85 and 1.0. Any other phase ranges more
        // widely, between 0.65 and 0.90.
        float glowAlpha = isP2 ? 0.85F + pulse * 0.15F : 0.65F + pulse * 0.25F;
        // Red is 1.0 in every phase. Green and blue fall from 0.6 to 0.3 in Phase 2, which shifts
        // the tint from pale red to deep red.
        float r = isP2 ? 1.0F : 1.0F;
        float g = isP2 ? 0.3F : 0.6F;
        float b = isP2 ? 0.3F : 0.6F;

        // colorFromFloat takes alpha first, then red, green and blue.
        int color = FastColor.ARGB32.colorFromFloat(glowAlpha, r, g, b);
        RenderType glowType = RenderType.entityTranslucentEmissive(GLOW_TEXTURE);
        // The glow is drawn into its own emissive buffer at full brightness with no overlay, so it
        // ignores world light and the damage tint.
        this.getRenderer().reRender(
                bakedModel, poseStack, bufferSource, animatable, glowType,
                bufferSource.getBuffer(glowType), partialTick,
                LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, color
        );
    }
}
