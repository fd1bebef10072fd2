/*
 * Renders the executioner hook: an animated GeckoLib model with a pulsing glow layer and a sagging
 * string running back to its owner. applyRotations points the model along its velocity and spins
 * it in the early hook stages. render draws the model scaled up inside its own push/pop. It then
 * draws the tether in hook-relative coordinates: renderMarionetteTether picks tension and colour,
 * renderLivingString bends the string into twelve segments, and renderCrossedSegment, quad and
 * vertex emit the geometry. The glow layer re-renders the same model with an emissive mask.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.boss.crimson_sovereign.ExecutionerHookEntity;
import com.lanraria.somakespells.entity.model.ExecutionerHookModel;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class ExecutionerHookRenderer extends GeoEntityRenderer<ExecutionerHookEntity> {
	private static final ResourceLocation STRING_TEXTURE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/particle/crimson_marionette_string.png");
	private static final ResourceLocation GLOW_MASK = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/executioner_hook_glowmask.png");
	/**
	 * Number of straight pieces the curved string is split into.
	 */
	private static final int STRING_SEGMENTS = 12;

	public ExecutionerHookRenderer(EntityRendererProvider.Context context) {
		super(context, new ExecutionerHookModel());
		this.shadowRadius = 0.25f;
		// The glow layer runs as part of the model render, after the base model.
		addRenderLayer(new ExecutionerHookGlowLayer(this));
	}

	@Override
	public RenderType getRenderType(ExecutionerHookEntity animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
		// Cutout without back-face culling, so both sides of the model's faces are drawn.
		return RenderType.entityCutoutNoCull(texture);
	}

	/**
	 * Replaces the default rotation: yaw and pitch come only from velocity, not from the entity's
	 * stored yaw.
	 */
	@Override
	protected void applyRotations(ExecutionerHookEntity animatable, PoseStack poseStack, float ageInTicks, float rotationYaw, float partialTick, float nativeScale) {
		Vec3 velocity = animatable.getDeltaMovement();
		double horizontalSpeed = velocity.horizontalDistance();
		float angleY = (float) (Mth.atan2(velocity.x, -velocity.z) * 57.2957763671875D);
		// Horizontal speed is floored at 0.0001, so straight-up motion still gives a pitch of
		// about 90 degrees.
		float angleX = (float) (Mth.atan2(velocity.y, Math.max(0.0001D, horizontalSpeed)) * 57.2957763671875D);

		poseStack.mulPose(Axis.YP.rotationDegrees(-angleY));
		poseStack.mulPose(Axis.XP.rotationDegrees(angleX));

		// Only stages 0 and 1 spin, at 20 degrees per tick about the local Z axis.
		if (animatable.getHookStage() == 0 || animatable.getHookStage() == 1) {
			float spin = (animatable.tickCount + partialTick) * 20.0f;
			poseStack.mulPose(Axis.ZP.rotationDegrees(spin));
		}
	}

	@Override
	public void render(ExecutionerHookEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
		// The 1.4 scale is popped before the tether, so the string is drawn at world scale.
		poseStack.pushPose();
		float scale = 1.4f;
		poseStack.scale(scale, scale, scale);
		// A fixed light value replaces packedLight, so the hook model ignores surrounding light.
		super.render(entity, entityYaw, partialTick, poseStack, buffers, 0xF000F0);
		poseStack.popPose();

		Entity owner = entity.getOwner();
		// Stage 4 and a missing or dead owner hide the string.
		if (owner == null || !owner.isAlive() || entity.getHookStage() == 4) {
			return;
		}

		renderMarionetteTether(poseStack, buffers, entity, owner, partialTick);
	}

	private void renderMarionetteTether(PoseStack poseStack, MultiBufferSource buffers, ExecutionerHookEntity hook, Entity owner, float partialTick) {
		// Evaluate both endpoints at the current partial tick.
		Vec3 hookPos = hook.getPosition(partialTick);
		// The string's far end is 1.2 blocks along the owner's facing and 3.4 blocks up from its
		// position.
		Vec3 bossHand = owner.getPosition(partialTick).add(owner.getForward().scale(1.2D)).add(0.0D, 3.4D, 0.0D);
		// The pose stack sits at the hook, so the string starts at zero and ends at the hand
		// offset.
		Vec3 start = Vec3.ZERO;
		Vec3 end = bossHand.subtract(hookPos);
		// Ends closer than about 0.22 blocks (squared length 0.05) draw nothing.
		if (end.lengthSqr() < 0.05D) {
			return;
		}
		int stage = hook.getHookStage();
		// Stages 0, 1 and 2 tighten the string step by step; stage 3 and above are fully taut,
		// with no sag or sway.
		float tension = stage == 0 ? 0.2F : stage == 1 ? 0.45F : stage == 2 ? 0.7F : 1.0F;
		float age = hook.tickCount + partialTick;
		float pulse = 0.5F + 0.5F * Mth.sin(age * 0.35F);
		int alpha = 235;
		// Each segment is drawn as two crossed quads so the rope reads as
		// three-dimensional.
		VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(STRING_TEXTURE));
		// A dark, wider pass gives the thread depth; the brighter pass pulses
		// over time.
		renderLivingString(poseStack, consumer, start, end, 0.024D + tension * 0.008D, age, 0, tension, 74, 1, 18, alpha * 2 / 3);
		// The bright pass keeps red at 255 and pulses green 54 to 149 and blue 87 to 179. It uses
		// age + 4 so its sway and scroll run out of step with the dark pass.
		renderLivingString(poseStack, consumer, start, end, 0.012D + tension * 0.004D, age + 4.0F, 0, tension, 255, (int) (54.0F + pulse * 95.0F), (int) (87.0F + pulse * 92.0F), alpha);
	}

	/**
	 * width is the half-width of each quad; index shifts the sway phase.
	 */
	private static void renderLivingString(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, double width, float age, int index, float tension, int red, int green, int blue, int alpha) {
		Vec3 previous = start;
		Vec3 delta = end.subtract(start);
		// Example: a 10-block string at stage 0 sags (0.35 + 0.22) * 0.8 = 0.456 blocks at
		// mid-span.
		double sag = (0.35D + delta.length() * 0.022D) * (1.0D - tension);
		for (int segment = 1; segment <= STRING_SEGMENTS; segment++) {
			float t = segment / (float) STRING_SEGMENTS;
			float previousT = (segment - 1) / (float) STRING_SEGMENTS;
			// The sine is zero at t = 0 and t = 1, so the sag never moves the endpoints.
			double curve = Math.sin(t * Math.PI) * sag;
			// Its lateral motion is small and slow, keeping the attachment
			// unambiguous while still avoiding a frozen spline.
			double sway = Math.sin(age * 0.15D + index * 1.37D + t * Math.PI) * 0.05D * (1.0D - tension);
			Vec3 point = start.lerp(end, t).add(sway, -curve, -sway * 0.65D);
			// V runs from 0 to 2.2 along the string and shifts by 0.018 per tick of age, so the
			// texture crawls along the thread.
			renderCrossedSegment(poseStack, consumer, previous, point, width, previousT * 2.2F - age * 0.018F, t * 2.2F - age * 0.018F, red, green, blue, alpha);
			previous = point;
		}
	}

	private static void renderCrossedSegment(PoseStack poseStack, VertexConsumer consumer, Vec3 start, Vec3 end, double width, float v0, float v1, int red, int green, int blue, int alpha) {
		Vec3 direction = end.subtract(start);
		// Segments of near-zero length are skipped, because normalizing them would give no usable
		// direction.
		if (direction.lengthSqr() < 0.000001D) {
			return;
		}
		direction = direction.normalize();
		// When the segment is almost vertical, X is used as the reference instead of Y, so the
		// cross product does not collapse to zero.
		Vec3 reference = Math.abs(direction.y) > 0.92D ? new Vec3(1.0D, 0.0D, 0.0D) : new Vec3(0.0D, 1.0D, 0.0D);
		Vec3 sideA = direction.cross(reference).normalize().scale(width);
		// sideB is perpendicular to both the segment and sideA, so the two quads cross at right
		// angles.
		Vec3 sideB = direction.cross(sideA).normalize().scale(width);
		// Two perpendicular quads make the thread readable from every camera
		// angle.
		quad(poseStack, consumer, start.subtract(sideA), end.subtract(sideA), end.add(sideA), start.add(sideA), v0, v1, red, green, blue, alpha);
		quad(poseStack, consumer, start.subtract(sideB), end.subtract(sideB), end.add(sideB), start.add(sideB), v0, v1, red, green, blue, alpha);
	}

	/**
	 * Corners a and b take v0 and v1 on U = 0; c and d take v1 and v0 on U = 1, so the texture
	 * runs along the segment.
	 */
	private static void quad(PoseStack poseStack, VertexConsumer consumer, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float v0, float v1, int red, int green, int blue, int alpha) {
		Matrix4f pose = poseStack.last().pose();
		vertex(consumer, poseStack.last(), pose, a, 0.0F, v0, red, green, blue, alpha);
		vertex(consumer, poseStack.last(), pose, b, 0.0F, v1, red, green, blue, alpha);
		vertex(consumer, poseStack.last(), pose, c, 1.0F, v1, red, green, blue, alpha);
		vertex(consumer, poseStack.last(), pose, d, 1.0F, v0, red, green, blue, alpha);
	}

	/**
	 * The normal is transformed by the pose entry, while the position uses the pose matrix. Light
	 * is a fixed constant.
	 */
	private static void vertex(VertexConsumer consumer, PoseStack.Pose poseEntry, Matrix4f pose, Vec3 point, float u, float v, int red, int green, int blue, int alpha) {
		consumer.addVertex(pose, (float) point.x, (float) point.y, (float) point.z)
				.setColor(red, green, blue, alpha)
				.setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY)
				.setLight(0xF000F0)
				.setNormal(poseEntry, 0.0F, 1.0F, 0.0F);
	}

	private static class ExecutionerHookGlowLayer extends GeoRenderLayer<ExecutionerHookEntity> {
		public ExecutionerHookGlowLayer(GeoRenderer<ExecutionerHookEntity> renderer) {
			super(renderer);
		}

		@Override
		public void render(PoseStack poseStack, ExecutionerHookEntity animatable, BakedGeoModel bakedModel, @Nullable RenderType renderType, MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
			// Alpha pulses between 0.7 and 1.0.
			float pulse = 0.85f + 0.15f * Mth.sin((animatable.tickCount + partialTick) * 0.4f);
			// Red-tinted colour (1, 0.25, 0.3) applied to the glow mask texture.
			int color = FastColor.ARGB32.colorFromFloat(pulse, 1.0f, 0.25f, 0.3f);
			RenderType glow = RenderType.entityTranslucentEmissive(GLOW_MASK);
			// The already-posed baked model is drawn again with the emissive mask type, using
			// fixed light and no overlay.
			getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow, bufferSource.getBuffer(glow), partialTick, 0xF000F0, OverlayTexture.NO_OVERLAY, color);
		}
	}
}
