/*
 * Draws a ground effect for the entity as two sigils stacked through the shared sigil utility: a
 * large outer ring and a smaller inner one spinning the opposite way. Each frame reads the
 * entity's age, charge and dissipation at the partial tick. From these it derives size, spin angle
 * and opacity, so the sigils fade in over the first six ticks, grow brighter and faster with
 * charge, and fade out as the entity dissipates.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.AbyssalStrikeEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * 深渊打击的视觉：两层随蓄势增强、反向旋转的地面封印，消散时淡出。
 */
public class AbyssalStrikeRenderer extends EntityRenderer<AbyssalStrikeEntity> {

    public AbyssalStrikeRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.0F;
    }

    @Override
    public void render(AbyssalStrikeEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        float age = entity.getVisualAge(partialTick);
        float charge = entity.getChargeProgress(partialTick);
        float dissipation = entity.getDissipationProgress(partialTick);
        // age/6 is clamped to [0,1] and then eased. At age 3 this gives smooth(0.5) = 0.5, and
        // from age 6 on it stays at 1.
        float appear = smooth(Mth.clamp(age / 6.0F, 0.0F, 1.0F));
        float fade = 1.0F - dissipation;
        // The pulse swing grows with charge: ±0.035 around 0.93 at charge 0, and ±0.11 (0.82 to
        // 1.04) at charge 1.
        float pulse = 0.93F + Mth.sin(age * (0.22F + charge * 0.24F)) * (0.035F + charge * 0.075F);
        float radius = entity.getRadius();
        float finalBoost = entity.isFinalStrike() ? 1.10F : 1.0F;

        ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(),
                radius * pulse * finalBoost,
                age * (2.0F + charge * 3.2F),
                appear * fade * (0.42F + charge * 0.52F),
                0.014D);
        // The inner layer is 0.56 to 0.74 of the radius. Its negated angle makes it spin against
        // the outer layer. Its peak opacity factor is 0.74, against the outer layer's 0.94.
        ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(),
                radius * (0.56F + charge * 0.18F) * finalBoost,
                -age * (3.1F + charge * 4.1F),
                appear * fade * (0.24F + charge * 0.50F),
                0.026D);

        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    /**
     * Smoothstep 3t²−2t³ expects t in [0,1] and maps 0→0, 0.5→0.5 and 1→1. The caller clamps the
     * input first.
     */
    private static float smooth(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @Override
    public ResourceLocation getTextureLocation(AbyssalStrikeEntity entity) {
        return ElementalGroundSigilRenderUtil.texture(entity.getElementMode());
    }
}
