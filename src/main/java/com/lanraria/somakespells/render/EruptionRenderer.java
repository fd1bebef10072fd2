/*
 * Renders an eruption entity as two stacked ground sigils that spin in opposite directions. Timing
 * comes from the entity's age, warmup progress and dissipation progress. As warmup rises, the
 * sigils spin faster, pulse harder and grow more opaque. They fade in over the first five ticks
 * and fade out as dissipation rises.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.EruptionEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class EruptionRenderer extends EntityRenderer<EruptionEntity> {
	public EruptionRenderer(EntityRendererProvider.Context context) {
		super(context);
		// No shadow is drawn under the flat sigils.
		this.shadowRadius = 0.0F;
	}

	@Override
	public void render(EruptionEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		float age = entity.tickCount + partialTick;
		float warmup = entity.getWarmupProgress(partialTick);
		float dissipation = entity.getDissipationProgress(partialTick);
		// Example: at age 2.5 ticks the ramp is 0.5 and smoothing keeps it at 0.5; from age 5 on
		// it is 1.
		float appearance = smooth(Mth.clamp(age / 5.0F, 0.0F, 1.0F));
		float fade = 1.0F - smooth(dissipation);
		// Squaring delays the build-up: warmup 0.5 gives only 0.25 charge.
		float charge = warmup * warmup;
		// Radius factor around 0.92: at zero charge it swings 0.885 to 0.955; at full charge, 0.83
		// to 1.01, with a faster wobble.
		float pulse = 0.92F + Mth.sin(age * (0.28F + charge * 0.22F)) * (0.035F + charge * 0.055F);
		float radius = entity.getRadius();
		// Two counter-rotating sigils: a full-size outer one and a smaller inner one.
		ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(), radius * pulse, age * (2.3F + charge * 2.8F), appearance * fade * (0.48F + charge * 0.48F), 0.016D);
		// The inner sigil grows from 0.58 to 0.74 of the radius and sits 0.01 higher so the two
		// quads do not overlap in depth.
		ElementalGroundSigilRenderUtil.render(poseStack, buffer, entity.getElementMode(), radius * (0.58F + charge * 0.16F), -age * (3.4F + charge * 3.6F), appearance * fade * (0.25F + charge * 0.56F), 0.026D);
		super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	/**
	 * Smoothstep curve: 0 stays 0, 1 stays 1, 0.5 stays 0.5, with flat slopes at both ends. Inputs
	 * are expected in 0 to 1.
	 */
	private static float smooth(float value) {
		return value * value * (3.0F - 2.0F * value);
	}

	@Override
	public ResourceLocation getTextureLocation(EruptionEntity entity) {
		return ElementalGroundSigilRenderUtil.texture(entity.getElementMode());
	}
}
