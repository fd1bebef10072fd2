/*
 * Draws a lightning field as layered effects: an animated ground disc, an expanding pulse ring,
 * six conductor models around the edge and a GeckoLib core floating above the centre. Every layer
 * is scaled by visibility, the product of activation and remaining fade, and several swell with
 * the entity's pulse strength. The actual geometry is drawn by ElectricFieldRenderUtil and the
 * core renderer; this class supplies timing, positions and sizes.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.LightningFieldEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.renderable.BakedModelRenderable;

public class LightningFieldRenderer extends EntityRenderer<LightningFieldEntity> {
	private static final int ELECTRIC_BLUE = 0x32C8FF;
	private static final int ELECTRIC_WHITE = 0xE8FCFF;
	/**
	 * Built once per renderer and reused for every field entity drawn.
	 */
	private final BakedModelRenderable conductorModel = BakedModelRenderable.of(ElectricFieldRenderUtil.CONDUCTOR_MODEL);
	private final BakedModelRenderable conductorEmissiveModel = BakedModelRenderable
			.of(ElectricFieldRenderUtil.CONDUCTOR_EMISSIVE_MODEL);
	private final ElectricCoreGeoRenderer coreRenderer = new ElectricCoreGeoRenderer();

	public LightningFieldRenderer(EntityRendererProvider.Context context) {
		super(context);
		shadowRadius = 0.0F;
	}

	@Override
	public void render(LightningFieldEntity entity, float yaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers, int packedLight) {
		float age = entity.getVisualAge(partialTick);
		float activation = entity.getActivationProgress(partialTick);
		float fade = 1.0F - entity.getFadeProgress(partialTick);
		float pulse = entity.getPulseStrength(partialTick);
		float pulseCycle = entity.getPulseCycle(partialTick);
		float radius = entity.getRadius();
		float visibility = activation * fade;
		// A field that is not yet active or has faded away draws nothing.
		if (visibility <= 0.01F) {
			return;
		}

		ElectricFieldRenderUtil.renderGroundField(poseStack, buffers, radius, age, visibility, pulse);
		// The ring grows 1.22 times faster than the cycle, so it reaches full radius at a cycle of
		// about 0.82 and never shrinks below 5% of the radius; its alpha falls linearly with the
		// cycle. At a cycle of 0.5 it sits at 0.61 of the radius with alpha 0.375 × visibility.
		ElectricFieldRenderUtil.renderPulseRing(poseStack, buffers, radius * Mth.clamp(pulseCycle * 1.22F, 0.05F, 1.0F),
				visibility * (1.0F - pulseCycle) * 0.75F, ELECTRIC_WHITE);

		Vec3[] conductors = new Vec3[6];
		for (int i = 0; i < conductors.length; i++) {
			// Six conductors 60 degrees apart at 86% of the radius, lifted 0.02 above the ground.
			double angle = Math.PI * 2.0D * i / conductors.length;
			double distance = radius * 0.86D;
			conductors[i] = new Vec3(Math.cos(angle) * distance, 0.02D, Math.sin(angle) * distance);
			float charge = Mth.clamp(0.58F + pulse * 0.7F + Mth.sin(age * 0.24F + i * 1.17F) * 0.1F, 0.0F, 1.35F);
			// Each conductor is turned 90 degrees past its bearing from the centre; size and
			// brightness rise with pulse.
			ElectricFieldRenderUtil.renderConductor(conductorModel, conductorEmissiveModel, poseStack, buffers,
					conductors[i], (float) Math.toDegrees(angle) + 90.0F, 0.76F + pulse * 0.05F,
					visibility * (0.62F + pulse * 0.32F), ELECTRIC_BLUE, packedLight);
		}

		Vec3 corePosition = new Vec3(0.0D, 0.92D, 0.0D);
		poseStack.pushPose();
		poseStack.translate(corePosition.x, corePosition.y, corePosition.z);
		// The scale is set on the shared core renderer before every render because one instance
		// serves all field entities.
		coreRenderer.setRenderScale(0.82F + pulse * 0.15F);
		coreRenderer.render(poseStack, entity, buffers, null, null, packedLight, partialTick);
		poseStack.popPose();

		super.render(entity, yaw, partialTick, poseStack, buffers, packedLight);
	}

	@Override
	public boolean shouldRender(LightningFieldEntity entity, Frustum frustum,
			double cameraX, double cameraY, double cameraZ) {
		// Culling tests only the entity's culling box against the frustum.
		return frustum.isVisible(entity.getBoundingBoxForCulling());
	}

	@Override
	public ResourceLocation getTextureLocation(LightningFieldEntity entity) {
		return ElectricFieldRenderUtil.FIELD_RING_TEXTURE;
	}
}
