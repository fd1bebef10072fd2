/*
 * Draws a GeckoLib entity with a spinning emissive floor rune, the model scaled up and fully lit,
 * and, while it has a target, four chains reaching from it to that target. Every layer is timed
 * from the entity's visual age: the model fades out between ages 94 and 112 on a smoothstep curve,
 * chains stop drawing at age 73, and the rune's size follows the entity's rune progress. render
 * draws the rune, then the model inside its own push/pop so the 1.28 scale never reaches the rune
 * or chains, then the chains in entity-relative space.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.LadyOfTheVoidEntity;
import com.lanraria.somakespells.entity.model.LadyOfTheVoidModel;

import io.redspace.ironsspellbooks.entity.spells.ender_chain.EnderChainRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.util.Color;

public class LadyOfTheVoidRenderer extends GeoEntityRenderer<LadyOfTheVoidEntity> {
	private static final ResourceLocation RUNE_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells",
			"textures/entity/lady_of_the_void_rune.png");

	public LadyOfTheVoidRenderer(EntityRendererProvider.Context context) {
		super(context, new LadyOfTheVoidModel());
		shadowRadius = 0;
	}

	@Override
	public RenderType getRenderType(LadyOfTheVoidEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		return RenderType.entityTranslucent(texture);
	}

	@Override
	protected void applyRotations(LadyOfTheVoidEntity animatable, PoseStack poseStack, float ageInTicks,
			float rotationYaw, float partialTick, float nativeScale) {
		// Uses the entity's own facing rather than the yaw arguments, so the model turns only as
		// getFacing changes.
		poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - animatable.getFacing()));
	}

	@Override
	public Color getRenderColor(LadyOfTheVoidEntity animatable, float partialTick, int packedLight) {
		float age = animatable.getVisualAge(partialTick);
		// Same curve as the visibility check in render. Example: at age 103, (103 - 94) / 18 = 0.5
		// and smooth(0.5) = 0.5, so alpha is 0.5; before age 94 alpha is 1 and from age 112 it is
		// 0.
		float fade = smooth(Mth.clamp((age - 94.0F) / 18.0F, 0.0F, 1.0F));
		float alpha = 1.0F - fade;
		return Color.ofRGBA(1.0F, 1.0F, 1.0F, alpha);
	}

	@Override
	public void render(LadyOfTheVoidEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers, int packedLight) {
		float age = entity.getVisualAge(partialTick);
		float visibility = 1.0F - smooth(Mth.clamp((age - 94.0F) / 18.0F, 0.0F, 1.0F));
		// Once visibility is this small, nothing is drawn at all: no rune, no model and no chains.
		if (visibility <= 0.01F) {
			return;
		}

		renderRune(entity, poseStack, buffers, age, visibility);
		poseStack.pushPose();
		poseStack.scale(1.28F, 1.28F, 1.28F);
		// Packed light is forced to full brightness, so the model ignores the light level it
		// stands in.
		super.render(entity, entityYaw, partialTick, poseStack, buffers, 0xF000F0);
		poseStack.popPose();
		LivingEntity target = entity.getTarget();
		// Age 73 is when both retract (61 + 12) and chainRetraction (63 + 10) reach 1, so the
		// chains are already fully drawn in by then.
		if (target != null && age < 73.0F)
			renderChains(entity, target, poseStack, buffers, partialTick, age, visibility);
	}

	private static void renderChains(LadyOfTheVoidEntity entity, LivingEntity target, PoseStack poseStack,
			MultiBufferSource buffers, float partialTick, float age, float visibility) {
		Vec3 origin = entity.getPosition(partialTick);
		// Positions are made relative to the entity's interpolated position because the pose stack
		// is already at the entity's origin.
		Vec3 targetBase = target.getPosition(partialTick).subtract(origin);
		float retract = smooth(Mth.clamp((age - 61.0F) / 12.0F, 0.0F, 1.0F));
		Vec3 prisonBase = entity.getPrisonPosition(target).subtract(origin);
		// Between ages 61 and 73 the chain ends slide from the target toward the prison position;
		// at age 67, retract is smooth(0.5) = 0.5, so they sit halfway.
		targetBase = targetBase.lerp(prisonBase, retract);
		Vec3 targetCenter = targetBase.add(0.0D, target.getBbHeight() * 0.56D, 0.0D);
		Vec3 forward = entity.getFrontDirection();
		// Horizontal vector perpendicular to forward, used to spread anchors and ends sideways.
		Vec3 right = new Vec3(forward.z, 0.0D, -forward.x);
		// Two upper anchors at height 1.95 and two lower ones at 0.55, mirrored left and right;
		// anchors[i] pairs with ends[i].
		Vec3[] anchors = {
				right.scale(-0.72D).add(forward.scale(0.2D)).add(0.0D, 1.95D, 0.0D),
				right.scale(0.72D).add(forward.scale(0.2D)).add(0.0D, 1.95D, 0.0D),
				right.scale(-0.55D).add(forward.scale(0.05D)).add(0.0D, 0.55D, 0.0D),
				right.scale(0.55D).add(forward.scale(0.05D)).add(0.0D, 0.55D, 0.0D)
		};
		Vec3[] ends = {
				targetCenter.add(right.scale(-target.getBbWidth() * 0.42D)).add(0.0D, target.getBbHeight() * 0.22D, 0.0D),
				targetCenter.add(right.scale(target.getBbWidth() * 0.42D)).add(0.0D, target.getBbHeight() * 0.22D, 0.0D),
				targetBase.add(right.scale(-target.getBbWidth() * 0.32D)).add(0.0D, target.getBbHeight() * 0.30D, 0.0D),
				targetBase.add(right.scale(target.getBbWidth() * 0.32D)).add(0.0D, target.getBbHeight() * 0.30D, 0.0D)
		};
		float ender = entity.getEnderProgress(partialTick);
		float reveal = smooth(Mth.clamp((age - 2.0F) / 6.0F, 0.0F, 1.0F));
		float chainRetraction = smooth(Mth.clamp((age - 63.0F) / 10.0F, 0.0F, 1.0F));
		// Example: visibility 1, ender 0.5 and chainRetraction 0 give 255 × 0.64 = 163.2, cast to
		// 163. The iron chains dim as the ender overlay grows.
		int ironAlpha = (int) (visibility * (1.0F - ender * 0.72F) * (1.0F - chainRetraction) * 255.0F);
		for (int i = 0; i < anchors.length; i++) {
			// Each later chain starts 0.08 behind in the reveal, which runs from 0 at age 2 to 1
			// at age 8, so the chains appear one after another.
			float stagger = Mth.clamp(reveal - i * 0.08F, 0.0F, 1.0F);
			// As chainRetraction rises, each end is pulled back toward its own anchor until the
			// segment has zero length.
			Vec3 retractedEnd = ends[i].lerp(anchors[i], chainRetraction);
			LadyVoidChainProjectileRenderer.renderIronChainBetween(anchors[i], retractedEnd, poseStack, buffers, stagger,
					ironAlpha);
		}
		if (ender <= 0.002F)
			return;
		for (int i = 0; i < anchors.length; i++) {
			// Example: ender 0.5 on chain 2 gives (0.5 - 0.07) / 0.86 = 0.5.
			float corruptionWave = Mth.clamp((ender - i * 0.035F) / 0.86F, 0.0F, 1.0F);
			Vec3 retractedEnd = ends[i].lerp(anchors[i], chainRetraction);
			EnderChainRenderer.renderChainBetween(anchors[i], retractedEnd, poseStack, buffers, corruptionWave);
		}
	}

	private static void renderRune(LadyOfTheVoidEntity entity, PoseStack poseStack, MultiBufferSource buffers,
			float age, float visibility) {
		// Rune progress is read with a partial tick of 0 and is not interpolated between ticks.
		float progress = entity.getRuneProgress(0.0F);
		if (progress <= 0.002F) {
			return;
		}
		poseStack.pushPose();
		poseStack.translate(0.0D, 0.025D, 0.0D);
		// Turns 1.2 degrees per tick of visual age.
		poseStack.mulPose(Axis.YP.rotationDegrees(age * 1.2F));
		// The quad spans -1 to 1, so at full progress the rune is 6.3 blocks across.
		float scale = 3.15F * progress;
		poseStack.scale(scale, scale, scale);
		horizontalQuad(poseStack, buffers.getBuffer(RenderType.entityTranslucentEmissive(RUNE_TEXTURE)),
				255, 255, 255, (int) (visibility * progress * 220.0F));
		poseStack.popPose();
	}

	/**
	 * Unit square in the XZ plane with UVs covering the whole texture; the caller's pose supplies
	 * position, spin and size.
	 */
	private static void horizontalQuad(PoseStack poseStack, VertexConsumer consumer, int red, int green, int blue,
			int alpha) {
		Matrix4f pose = poseStack.last().pose();
		vertex(consumer, pose, -1.0F, 0.0F, -1.0F, 0.0F, 0.0F, red, green, blue, alpha);
		vertex(consumer, pose, 1.0F, 0.0F, -1.0F, 1.0F, 0.0F, red, green, blue, alpha);
		vertex(consumer, pose, 1.0F, 0.0F, 1.0F, 1.0F, 1.0F, red, green, blue, alpha);
		vertex(consumer, pose, -1.0F, 0.0F, 1.0F, 0.0F, 1.0F, red, green, blue, alpha);
	}

	private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z,
			float u, float v, int red, int green, int blue, int alpha) {
		// Full-bright light and an upward normal, so the rune is not shaded by world light.
		consumer.addVertex(pose, x, y, z).setColor(red, green, blue, alpha).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0.0F, 1.0F, 0.0F);
	}

	/**
	 * Smoothstep 3v² - 2v³: maps 0, 0.5 and 1 to themselves with zero slope at both ends; callers
	 * clamp the input to 0..1 first.
	 */
	private static float smooth(float value) {
		return value * value * (3.0F - 2.0F * value);
	}
}
