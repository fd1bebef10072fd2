/*
 * Draws the visuals for the sacred phoenix blessing controller entity: two counter-rotating aura
 * squares on the ground and, in periodic bursts, a four-sided pillar of light. All geometry is
 * tinted red, full-bright and emissive-translucent, and it is built directly from the entity's age
 * and radius. The entity supplies nothing else to this renderer. The pillar follows a 24-tick
 * cycle that starts 12 ticks after the entity appears.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.SacredPhoenixBlessingControllerEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class SacredPhoenixBlessingRenderer extends EntityRenderer<SacredPhoenixBlessingControllerEntity> {
    private static final ResourceLocation AURA_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/sacred_phoenix_blessing_aura.png"
    );
    private static final ResourceLocation PILLAR_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/sacred_phoenix_blessing_pillar.png"
    );

    public SacredPhoenixBlessingRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(SacredPhoenixBlessingControllerEntity entity, float yaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        // partialTick added to tickCount gives a fractional age, so the pulse and the rotations
        // move smoothly between ticks.
        float age = entity.tickCount + partialTick;
        float pulse = (float) ((Math.sin(age * 0.22F) + 1.0D) * 0.5D);
        // The radius is at least 4 blocks, whatever smaller value the entity reports.
        float radius = Math.max(4.0F, entity.getRadius());
        // Before age 12, pulseAge is 24, so pillarStrength is max(0, 1 - 24/9) = 0 and no pillar
        // is drawn; after that the pillar shows only in the first 9 ticks of each 24-tick cycle.
        float pulseAge = age >= 12.0F ? (age - 12.0F) % 24.0F : 24.0F;
        // For example, at age 15 pulseAge is 3 and strength is 0.667, which gives half-width 0.42
        // * radius, height 10.33 and alpha 35 + 103 = 138.
        float pillarStrength = Math.max(0.0F, 1.0F - pulseAge / 9.0F);
        // The outer aura breathes between 0.96 and 1.02 of the radius and turns +1.8 degrees per
        // tick; the inner one is fixed at 0.72 of the radius, turns the other way at 2.6 degrees
        // per tick and is fainter.
        renderAura(poseStack, bufferSource, radius * (0.96F + pulse * 0.06F), age * 1.8F, 190);
        renderAura(poseStack, bufferSource, radius * 0.72F, -age * 2.6F, 120);
        if (pillarStrength > 0.0F) {
            renderPillar(poseStack, bufferSource, radius * (0.22F + pillarStrength * 0.30F), 3.0F + pillarStrength * 11.0F, 35 + (int) (pillarStrength * 155.0F));
        }
        super.render(entity, yaw, partialTick, poseStack, bufferSource, light);
    }

    /**
     * Each aura is pushed and popped on its own, so its lift and spin do not add to the other
     * aura's or the pillar's.
     */
    private static void renderAura(PoseStack poseStack, MultiBufferSource source, float radius, float rotation, int alpha) {
        poseStack.pushPose();
        poseStack.translate(0.0D, 0.035D, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        VertexConsumer consumer = source.getBuffer(RenderType.entityTranslucentEmissive(AURA_TEXTURE));
        Matrix4f pose = poseStack.last().pose();
        Matrix3f normal = poseStack.last().normal();
        vertex(consumer, pose, normal, -radius, 0.0F, -radius, 0.0F, 0.0F, alpha);
        vertex(consumer, pose, normal, -radius, 0.0F, radius, 0.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, radius, 1.0F, 1.0F, alpha);
        vertex(consumer, pose, normal, radius, 0.0F, -radius, 1.0F, 0.0F, alpha);
        poseStack.popPose();
    }

    /**
     * Each face is the same quad on the -x side; after each face the stack turns 90 degrees, so
     * the four faces form a box around the centre. The four turns add up to a full turn, so the
     * stack ends facing where it started.
     */
    private static void renderPillar(PoseStack poseStack, MultiBufferSource source, float halfWidth, float height, int alpha) {
        VertexConsumer consumer = source.getBuffer(RenderType.entityTranslucentEmissive(PILLAR_TEXTURE));
        for (int face = 0; face < 4; face++) {
            // The matrices are fetched again each pass because the mulPose at the end of the loop
            // changes them.
            Matrix4f pose = poseStack.last().pose();
            Matrix3f normal = poseStack.last().normal();
            vertex(consumer, pose, normal, -halfWidth, 0.0F, -halfWidth, 0.0F, 1.0F, alpha);
            vertex(consumer, pose, normal, -halfWidth, 0.0F, halfWidth, 1.0F, 1.0F, alpha);
            // The top two vertices have alpha 0, so each face fades from its base alpha to clear
            // as it rises; v runs from 1 at the bottom to 0 at the top.
            vertex(consumer, pose, normal, -halfWidth, height, halfWidth, 1.0F, 0.0F, 0);
            vertex(consumer, pose, normal, -halfWidth, height, -halfWidth, 0.0F, 0.0F, 0);
            poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        }
    }

    /**
     * All vertices get the same red tint and the packed maximum light value 15728880, so the
     * effect ignores world lighting and the shaded light level.
     */
    private static void vertex(VertexConsumer consumer, Matrix4f pose, Matrix3f normal, float x, float y, float z, float u, float v, int alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(255, 30, 48, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(0.0F, 1.0F, 0.0F);
    }

    /**
     * Only reports the aura texture; the render methods choose their textures directly.
     */
    @Override
    public ResourceLocation getTextureLocation(SacredPhoenixBlessingControllerEntity entity) {
        return AURA_TEXTURE;
    }
}
