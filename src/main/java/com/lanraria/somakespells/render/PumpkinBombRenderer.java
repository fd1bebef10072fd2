/*
 * Draws a pumpkin bomb as a tumbling, pulsing jack o'lantern item surrounded by a camera-facing
 * glow sprite tinted by the bomb's fire type. The item and the glow each sit in their own
 * push/pop, so the item's spin and scale never touch the glow.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.PumpkinBombEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

public class PumpkinBombRenderer extends EntityRenderer<PumpkinBombEntity> {
	private static final ResourceLocation GLOW_TEXTURE = ResourceLocation
			.fromNamespaceAndPath("somakespells", "textures/entity/radial_glow.png");

	public PumpkinBombRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 0.15F;
	}

	@Override
	public void render(PumpkinBombEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight) {
		float age = entity.tickCount + partialTick;
		// Pulses the size by up to 7% either way.
		float pulse = 1.0F + Mth.sin(age * 0.62F) * 0.07F;
		poseStack.pushPose();
		// Spins 18 degrees per tick about Y and 12 about X, with a wobble of up to 9 degrees about
		// Z.
		poseStack.mulPose(Axis.YP.rotationDegrees(age * 18.0F));
		poseStack.mulPose(Axis.XP.rotationDegrees(age * 12.0F));
		poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.sin(age * 0.30F) * 9.0F));
		poseStack.scale(1.12F * pulse, 1.12F * pulse, 1.12F * pulse);
		// The entity id is passed as the seed, so each bomb renders its item consistently from
		// frame to frame.
		Minecraft.getInstance().getItemRenderer().renderStatic(Items.JACK_O_LANTERN.getDefaultInstance(),
				ItemDisplayContext.FIXED, packedLight, OverlayTexture.NO_OVERLAY, poseStack, buffer, entity.level(),
				entity.getId());
		poseStack.popPose();

		poseStack.pushPose();
		// Applying the camera orientation makes the glow quad always face the viewer.
		poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
		// The glow's half-size oscillates between 0.80 and 0.96 blocks.
		float glowSize = 0.88F + Mth.sin(age * 0.47F) * 0.08F;
		int[] color = getColor(entity);
		VertexConsumer glow = buffer.getBuffer(RenderType.entityTranslucentEmissive(GLOW_TEXTURE));
		Matrix4f matrix = poseStack.last().pose();
		// V is flipped against Y so the top of the texture sits at the top of the sprite.
		vertex(glow, matrix, -glowSize, -glowSize, 0.0F, 0.0F, 1.0F, color);
		vertex(glow, matrix, glowSize, -glowSize, 0.0F, 1.0F, 1.0F, color);
		vertex(glow, matrix, glowSize, glowSize, 0.0F, 1.0F, 0.0F, color);
		vertex(glow, matrix, -glowSize, glowSize, 0.0F, 0.0F, 0.0F, color);
		poseStack.popPose();
		super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
	}

	private static int[] getColor(PumpkinBombEntity entity) {
		// Soul fire is checked first, so a bomb that reports both fire types gets the soul colour;
		// all three colours share alpha 205.
		if (entity.isSoulFire()) {
			return new int[]{45, 226, 255, 205};
		}
		if (entity.isInfernalFire()) {
			return new int[]{128, 232, 49, 205};
		}
		return new int[]{255, 122, 22, 205};
	}

	private static void vertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z,
			float u, float v, int[] color) {
		// Full-bright light so the glow ignores world lighting.
		consumer.addVertex(pose, x, y, z).setColor(color[0], color[1], color[2], color[3]).setUv(u, v)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(0xF000F0).setNormal(0.0F, 0.0F, 1.0F);
	}

	@Override
	public ResourceLocation getTextureLocation(PumpkinBombEntity entity) {
		return GLOW_TEXTURE;
	}
}
