/*
 * Draws one core of a mark entity with a GeckoLib object renderer, and adds a glow layer. The
 * owning entity renderer reuses a single instance for every core. It sets renderScale just before
 * each render call, so the scale is shared state that only holds for the next draw. Opacity
 * follows the entity's activation and fade progress.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.entity.ConductiveMarkEntity;
import com.lanraria.somakespells.entity.model.ConductiveCoreGeoModel;
import com.lanraria.somakespells.render.layer.ConductiveCoreGlowLayer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoObjectRenderer;
import software.bernie.geckolib.util.Color;

public class ConductiveCoreGeoRenderer extends GeoObjectRenderer<ConductiveMarkEntity> {

    /**
     * Set by the caller before each render. It stays at the last value set until changed again.
     */
    private float renderScale = 1.0F;

    public ConductiveCoreGeoRenderer() {
        super(new ConductiveCoreGeoModel());
        this.addRenderLayer(new ConductiveCoreGlowLayer(this));
    }

    public void setRenderScale(float renderScale) {
        this.renderScale = renderScale;
    }

    @Override
    public long getInstanceId(ConductiveMarkEntity animatable) {
        // Keys GeckoLib's per-instance animation state by entity id, so all cores of one entity
        // share a single animation state.
        return animatable.getId();
    }

    @Override
    public Color getRenderColor(ConductiveMarkEntity animatable, float partialTick, int packedLight) {
        // Take activation 0.8 and fade 0.25: visibility is 0.8×0.75 = 0.6, used as alpha. It is
        // clamped to [0,1].
        float visibility = animatable.getActivationProgress(partialTick) * (1.0F - animatable.getFadeProgress(partialTick));
        return Color.ofRGBA(1.0F, 1.0F, 1.0F, Mth.clamp(visibility, 0.0F, 1.0F));
    }

    @Override
    public void preRender(PoseStack poseStack, ConductiveMarkEntity animatable, BakedGeoModel model, @Nullable MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // Scales only on the first pass, not on re-render passes.
        if (!isReRender) {
            poseStack.scale(this.renderScale, this.renderScale, this.renderScale);
        }
        // 平移模型，使核心大致居中于实体原点
        poseStack.translate(-0.5, -0.51, -0.5);
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
    }
}
