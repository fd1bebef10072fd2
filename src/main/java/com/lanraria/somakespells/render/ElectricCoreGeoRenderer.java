/*
 * Draws a lightning field's core as a GeckoLib object model with a glow layer. Its alpha comes
 * from activation and fade progress, and its size comes from a scale callers set. The scale is
 * stored in the renderer, so it stays at the last value passed to setRenderScale until the next
 * call.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.LightningFieldEntity;
import com.lanraria.somakespells.entity.model.ElectricCoreGeoModel;
import com.lanraria.somakespells.render.layer.ElectricCoreGlowLayer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;
import software.bernie.geckolib.util.Color;

public class ElectricCoreGeoRenderer extends GeoObjectRenderer<LightningFieldEntity> {
    /**
     * Persists between renders; every entity drawn after a setRenderScale call uses that value.
     */
    private float renderScale = 1.0F;

    public ElectricCoreGeoRenderer() {
        super(new ElectricCoreGeoModel());
        this.addRenderLayer(new ElectricCoreGlowLayer(this));
    }

    public void setRenderScale(float renderScale) {
        this.renderScale = renderScale;
    }

    @Override
    public long getInstanceId(LightningFieldEntity animatable) {
        // Keying by entity id gives each field its own animation instance, so fields do not share
        // animation state.
        return animatable.getId();
    }

    @Override
    public Color getRenderColor(LightningFieldEntity animatable, float partialTick, int packedLight) {
        // Activation 1 with fade 0.25 gives alpha 0.75; the clamp keeps alpha in 0..1.
        float visibility = animatable.getActivationProgress(partialTick)
                * (1.0F - animatable.getFadeProgress(partialTick));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, Mth.clamp(visibility, 0.0F, 1.0F));
    }

    @Override
    public void preRender(PoseStack poseStack, LightningFieldEntity animatable, BakedGeoModel model,
                          @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, boolean isReRender,
                          float partialTick, int packedLight, int packedOverlay, int colour) {
        // The offset is applied before scaling, so it stays in unscaled units and scaling pivots
        // on the shifted origin.
        poseStack.translate(-0.5D, -0.51D, -0.5D);
        // The stored scale is applied only on the first pass, not on re-render passes.
        if (!isReRender) {
            poseStack.scale(this.renderScale, this.renderScale, this.renderScale);
        }

        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, colour);
    }
}
