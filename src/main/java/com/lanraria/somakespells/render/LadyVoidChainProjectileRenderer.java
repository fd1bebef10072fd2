/*
 * Draws the chain projectile as three nested square rings of iron chain that spin and tilt, and
 * provides renderIronChainBetween, which LadyOfTheVoidRenderer also calls for its tethers. That
 * helper turns local +Z toward a segment and draws two textured quads along it, so a ring is just
 * four such segments around a square.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.LadyVoidChainProjectileEntity;

import io.redspace.ironsspellbooks.render.RenderHelper;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class LadyVoidChainProjectileRenderer extends EntityRenderer<LadyVoidChainProjectileEntity> {
	static final ResourceLocation IRON_CHAIN_TEXTURE = ResourceLocation
			.fromNamespaceAndPath("irons_spellbooks", "textures/entity/entity_chain.png");

	public LadyVoidChainProjectileRenderer(EntityRendererProvider.Context context) {
		super(context);
		shadowRadius = 0.0F;
	}

	@Override
	public void render(LadyVoidChainProjectileEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
			MultiBufferSource buffers, int packedLight) {
		poseStack.pushPose();
		for (int i = 0; i < 3; i++) {
			// The rotation is applied to the outer stack on every pass, so it builds up: rings 0,
			// 1 and 2 turn at 8, 16 and 24 degrees per tick.
			poseStack.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTick) * 8.0F));
			poseStack.pushPose();
			// Ring scales are 0.5, 0.7 and 0.9.
			float scale = (1.0F + i * 0.4F) * 0.5F;
			poseStack.scale(scale, scale, scale);
			// Tilts the rings by -40, 0 and 40 degrees about Z so they cross each other.
			poseStack.mulPose(Axis.ZP.rotationDegrees(40.0F * (i - 1)));
			renderIronChainRing(poseStack, buffers, 0.50F, 0xFF);
			poseStack.popPose();
		}
		poseStack.popPose();
		super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
	}

	static void renderIronChainRing(PoseStack poseStack, MultiBufferSource buffers, float radius, int alpha) {
		// Square corners in the XZ plane; the modulo in the loop joins the last corner back to the
		// first.
		Vec3[] corners = {
				new Vec3(1.0D, 0.0D, 1.0D),
				new Vec3(-1.0D, 0.0D, 1.0D),
				new Vec3(-1.0D, 0.0D, -1.0D),
				new Vec3(1.0D, 0.0D, -1.0D)
		};
		for (int i = 0; i < corners.length; i++) {
			renderIronChainBetween(corners[i].scale(radius), corners[(i + 1) % corners.length].scale(radius),
					poseStack, buffers, 1.0F, alpha);
		}
	}

	static void renderIronChainBetween(Vec3 start, Vec3 end, PoseStack poseStack, MultiBufferSource buffers,
			float warmup, int alpha) {
		Vec3 delta = end.subtract(start);
		float distance = (float) delta.length();
		// A near-zero segment has no direction to rotate toward, and zero alpha would draw
		// nothing, so both return before any pose change.
		if (distance < 0.0001F || alpha <= 0) {
			return;
		}
		poseStack.pushPose();
		poseStack.translate(start.x, start.y, start.z);
		Vec3 direction = delta.normalize();
		// After this rotation the segment runs along local Z from 0 to distance.
		poseStack.mulPose(new Quaternionf().rotationTo(new Vector3f(0.0F, 0.0F, 1.0F),
				new Vector3f((float) direction.x, (float) direction.y, (float) direction.z)));
		Vec3 origin = Vec3.ZERO;
		Vec3 destination = new Vec3(0.0D, 0.0D, distance);
		// Warmup grows the chain from the far end: at warmup 0.25 on a 4-block segment, origin is
		// z = 3, so only the last block, nearest end, is drawn.
		if (warmup < 1.0F) {
			origin = destination.scale(1.0F - warmup);
		}
		VertexConsumer consumer = buffers.getBuffer(RenderHelper.CustomerRenderType.magicNoCull(IRON_CHAIN_TEXTURE));
		// Drawn twice with the 1.0 and 0.0 arguments swapped, under a no-cull render type, tinted
		// pale blue-grey.
		SpellRenderingHelper.drawQuad(origin, destination, 1.0F, 0.0F, poseStack.last(), consumer, 205, 211, 222,
				alpha, 0.0F, distance);
		SpellRenderingHelper.drawQuad(origin, destination, 0.0F, 1.0F, poseStack.last(), consumer, 205, 211, 222,
				alpha, 0.0F, distance);
		poseStack.popPose();
	}

	@Override
	public ResourceLocation getTextureLocation(LadyVoidChainProjectileEntity entity) {
		return IRON_CHAIN_TEXTURE;
	}
}
