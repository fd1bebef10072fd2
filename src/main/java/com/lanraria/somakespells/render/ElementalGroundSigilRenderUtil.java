/*
 * Draws one flat, textured square on the ground, used for spell sigils. texture maps an element
 * mode to one of three textures. render pushes the pose, lifts and spins it about Y, and emits a
 * single upward quad. It then pops the pose, so the caller's pose stack is unchanged afterward.
 * Callers may stack several sigils by calling it with different offsets.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/** Shared renderer for the flat elemental sigils drawn on the ground. */
public final class ElementalGroundSigilRenderUtil {
	private static final ResourceLocation FIRE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/flame_strike_sigil.png");
	private static final ResourceLocation SOUL_FIRE = ResourceLocation.fromNamespaceAndPath("cataclysm", "textures/entity/soul_flame_strike_sigil.png");
	private static final ResourceLocation INFERNAL_FIRE = ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/infernal_flame_strike_sigil.png");

	private ElementalGroundSigilRenderUtil() {
	}

	/**
	 * Mode 1 and mode 2 have their own textures; every other value, including negatives, falls
	 * back to the plain fire sigil.
	 */
	public static ResourceLocation texture(int elementMode) {
		return switch (elementMode) {
			case 1 -> SOUL_FIRE;
			case 2 -> INFERNAL_FIRE;
			default -> FIRE;
		};
	}

	/**
	 * radius is the half side length, so the square spans 2 * radius; rotation is in degrees. Zero
	 * or negative radius or alpha draws nothing.
	 */
	public static void render(PoseStack poseStack, MultiBufferSource buffer, int elementMode, float radius, float rotation, float alpha, double yOffset) {
		if (radius <= 0.0F || alpha <= 0.0F) {
			return;
		}
		poseStack.pushPose();
		poseStack.translate(0.0D, yOffset, 0.0D);
		poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
		VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(texture(elementMode)));
		Matrix4f pose = poseStack.last().pose();
		// Example: alpha 0.5 gives opacity 127; alpha above 1 clamps to 255.
		int opacity = Mth.clamp((int) (alpha * 255.0F), 0, 255);
		// Corners go around the square in order, with UVs covering the whole texture once.
		vertex(consumer, pose, -radius, -radius, 0.0F, 0.0F, opacity);
		vertex(consumer, pose, -radius, radius, 0.0F, 1.0F, opacity);
		vertex(consumer, pose, radius, radius, 1.0F, 1.0F, opacity);
		vertex(consumer, pose, radius, -radius, 1.0F, 0.0F, opacity);
		poseStack.popPose();
	}

	/**
	 * White vertex colour leaves the texture colours unchanged and only scales opacity. Light is a
	 * fixed constant, so the sigil does not dim in dark surroundings.
	 */
	private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float z, float u, float v, int alpha) {
		consumer.addVertex(pose, x, 0.0F, z).setColor(255, 255, 255, alpha).setUv(u, v).setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0.0F, 1.0F, 0.0F);
	}
}
