/*
 * Draws a vertical beam as a square tube that narrows and brightens over the entity's first 15
 * ticks, with a texture scrolling along its height. render derives width, brightness, colour and
 * the beam's lower end from the entity, then calls drawFace twice per side, an outer shell and a
 * narrower, brighter inner one, turning the pose a quarter turn between sides. Frustum culling is
 * off so the tall beam stays visible.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.ElementalChargeBeamEntity;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.render.RenderHelper;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ElementalChargeBeamRenderer extends EntityRenderer<ElementalChargeBeamEntity> {
    private static final float MAX_WIDTH = 2.5f;
    private static final float MIN_WIDTH = 0.005f;
    private static final float BEAM_HEIGHT = 250.0f;

    public ElementalChargeBeamRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public boolean shouldRender(ElementalChargeBeamEntity livingEntity, Frustum camera, double camX, double camY, double camZ) {
        return true;
    }

    @Override
    public void render(ElementalChargeBeamEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.pushPose();
        float tickOffset = entity.tickCount + partialTick;
        // Java's % keeps the sign, so this stays in (-10, 0]; e.g. tickOffset 2.5 gives -2.5, u1 =
        // frac(-0.5 + 1) = 0.5 and u0 = -0.5, a one-unit window that shifts as time passes.
        float totalTextureOffset = -tickOffset % 10f;
        float u1 = Mth.frac((totalTextureOffset * 0.2f) - Mth.floor(totalTextureOffset * 0.1f));
        float u0 = u1 - 1f;
        // Progress reaches 1 at tick 15 and is squared; at tickOffset 7.5 intensity is 0.25, width
        // about 1.876, half widths about 0.938 and 0.469, brightness 0.2125 outer and 0.25 inner.
        float progress = Mth.clamp(tickOffset / 15f, 0f, 1f);
        float intensity = progress * progress;
        float width = Mth.clampedLerp(MAX_WIDTH, MIN_WIDTH, intensity);
        float halfWidth = width * 0.5f;
        float innerHalfWidth = halfWidth * 0.5f;
        // Bottom is relative to the entity: 0 when on the ground, otherwise the found ground level
        // minus the entity's Y, so the beam starts at that level rather than at the entity.
        float bottom = entity.onGround() ? 0 : Utils.findRelativeGroundLevel(entity.level(), entity.position(), 8) - (float) entity.getY();

        // Colour is packed RGB; e.g. 0xFF8000 gives red 1.0, green about 0.502 and blue 0.
        int color = entity.getColor();
        float red = (color >> 16 & 0xFF) / 255f;
        float green = (color >> 8 & 0xFF) / 255f;
        float blue = (color & 0xFF) / 255f;
        float outerBrightness = Mth.clamp(0.85f * intensity, 0f, 1f);
        float innerBrightness = Mth.clamp(intensity, 0f, 1f);

        VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderHelper.CustomerRenderType.magic(SpellRenderingHelper.BEACON));
        // Each pass draws one side at x = -halfWidth and then turns 90 degrees, so four passes
        // close the tube and the pop restores the pose.
        for (int i = 0; i < 4; i++) {
            drawFace(poseStack, vertexConsumer, halfWidth, bottom, u0, u1, red * outerBrightness, green * outerBrightness, blue * outerBrightness);
            drawFace(poseStack, vertexConsumer, innerHalfWidth, bottom, u0, u1, brighten(red) * innerBrightness, brighten(green) * innerBrightness, brighten(blue) * innerBrightness);
            poseStack.mulPose(Axis.YP.rotationDegrees(90));
        }
        poseStack.popPose();
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    /**
     * Moves a channel 28% of the way to white, e.g. 0.5 becomes 0.64.
     */
    private static float brighten(float color) {
        return Mth.lerp(0.28f, color, 1f);
    }

    /**
     * One vertical quad from bottom up to BEAM_HEIGHT, with the texture's second coordinate
     * running from u0 to u1 along the height and a fixed light value, so world lighting has no
     * effect.
     */
    private static void drawFace(PoseStack poseStack, VertexConsumer vertexConsumer, float halfWidth, float bottom, float u0, float u1, float red, float green, float blue) {
        RenderHelper.quadBuilder()
                .vertex(-halfWidth, bottom, -halfWidth).uv(0, u0).normal(0, 1, 0)
                .vertex(-halfWidth, bottom, halfWidth).uv(1, u0).normal(0, 1, 0)
                .vertex(-halfWidth, BEAM_HEIGHT, halfWidth).uv(1, u1).normal(0, 1, 0)
                .vertex(-halfWidth, BEAM_HEIGHT, -halfWidth).uv(0, u1).normal(0, 1, 0)
                .color(red, green, blue)
                .light(0xF000F0)
                .overlay(OverlayTexture.NO_OVERLAY)
                .matrix(poseStack.last().pose())
                .build(vertexConsumer);
    }

    @Override
    public ResourceLocation getTextureLocation(ElementalChargeBeamEntity entity) {
        return SpellRenderingHelper.BEACON;
    }
}
