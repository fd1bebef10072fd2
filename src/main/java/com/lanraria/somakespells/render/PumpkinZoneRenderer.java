/*
 * Draws a ring of seven jack o'lantern items around a zone entity, each with a coloured glow quad
 * that faces the camera. On every frame, render first works out shared timing values from the
 * entity's age and life progress: a fade-out, and a 20-tick cycle split into an anticipation ramp
 * and a damage pulse. It then walks the parallel ANGLES, DISTANCES and SCALES tables and calls
 * renderPumpkin and renderGlow for each slot. The items and quads are all drawn full-bright, and
 * the glow colour comes from getColor.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.entity.PumpkinZoneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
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

public class PumpkinZoneRenderer extends EntityRenderer<PumpkinZoneEntity> {
  private static final ResourceLocation RADIAL_GLOW =
      ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/radial_glow.png");

  /**
   * The three tables are read in parallel by index, so they must keep the same length, because the
   * loop bound comes from ANGLES alone. Angles are in degrees and distances are fractions of the
   * zone radius.
   */
  private static final float[] ANGLES = {12f, 63f, 116f, 171f, 224f, 278f, 329f};
  private static final float[] DISTANCES = {0.42f, 0.72f, 0.57f, 0.81f, 0.49f, 0.76f, 0.63f};
  private static final float[] SCALES = {0.82f, 0.66f, 0.74f, 0.62f, 0.78f, 0.68f, 0.72f};

  public PumpkinZoneRenderer(EntityRendererProvider.Context context) {
    super(context);
    // No ground shadow is drawn under the zone.
    this.shadowRadius = 0;
  }

  @Override
  public void render(
      PumpkinZoneEntity entity,
      float entityYaw,
      float partialTicks,
      PoseStack poseStack,
      MultiBufferSource buffer,
      int packedLight) {
    float age = entity.tickCount + partialTicks;
    float life = entity.getLifeProgress(partialTicks);
    // fadeOut stays at 1 until life reaches 0.84, then falls linearly to 0 at life 1; for example,
    // life 0.92 gives 0.08 / 0.16 = 0.5.
    float fadeOut = Mth.clamp((1f - life) / 0.16f, 0f, 1f);
    float cycle = age % 20.0f;

    float timeUntilPulse = 20.0f - cycle;
    // anticipation ramps up over the last 8 ticks before each 20-tick boundary: at cycle 16,
    // timeUntilPulse is 4, (8 - 4) / 8 = 0.5, and smooth(0.5) stays 0.5.
    float anticipation = smooth(Mth.clamp((8.0f - timeUntilPulse) / 8.0f, 0f, 1f));
    // damagePulse is 1 right at the boundary and eases to 0 by cycle 7, so it never overlaps the
    // anticipation window, which starts at cycle 12.
    float damagePulse = 1.0f - smooth(Mth.clamp(cycle / 7.0f, 0f, 1f));

    // The product is computed in integers before the float conversion, and it rotates the whole
    // ring per entity; for example, ID 10 gives 370 % 360 = 10 degrees.
    float angleOffset = entity.getId() * 37 % 360;
    int[] color = getColor(entity);

    for (int i = 0; i < ANGLES.length; i++) {
      // Each slot starts 1.15 ticks after the previous one and takes 9 ticks to rise fully, so
      // slot 6 starts at age 6.9 and is complete at 15.9.
      float appear = Mth.clamp((age - i * 1.15f) / 9.0f, 0f, 1f);
      float visibility = appear * fadeOut;
      if (visibility <= 0.001f) {
        continue;
      }

      double angle = Math.toRadians(ANGLES[i] + angleOffset);
      float distance = entity.getRadius() * DISTANCES[i];
      double x = Math.cos(angle) * distance;
      double z = Math.sin(angle) * distance;
      // Pumpkins rise out of the ground as they appear, starting up to 0.72 below, and sink again
      // by up to 0.42 while fading.
      float sink = (1f - appear) * 0.72f + (1f - fadeOut) * 0.42f;
      float baseScale = SCALES[i] * (0.84f + visibility * 0.16f);
      float scaleXZ = baseScale * (1f + anticipation * 0.24f + damagePulse * 0.58f);
      float scaleY = baseScale * (1f - anticipation * 0.12f + damagePulse * 0.72f);
      float y = scaleY * 0.5f + 0.015f - sink;

      // The yaw points along the vector from the pumpkin back to the zone centre.
      float yaw = (float) Math.toDegrees(Math.atan2(-x, -z));
      // Two sine wobbles are added together, up to 14 degrees while anticipating and 18 during the
      // pulse; the index terms keep the slots out of step.
      float shake = Mth.sin(age * 2.65f + i * 0.91f) * anticipation * 14.0f + Mth.sin(age * 1.45f + i) * damagePulse * 18.0f;

      renderPumpkin(entity, poseStack, buffer, x, y, z, yaw, shake, scaleXZ, scaleY, age, i);
      // At full visibility the glow alpha reaches 255 at the pulse (55 + 200) and 160 just before
      // it; vertex also clamps the final value.
      renderGlow(poseStack, buffer, x, y, z, baseScale * (0.82f + anticipation * 0.58f + damagePulse * 1.28f), color, (int) (visibility * (55.0f + anticipation * 105.0f + damagePulse * 200.0f)));
    }

    super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
  }

  private static void renderPumpkin(
      PumpkinZoneEntity entity,
      PoseStack poseStack,
      MultiBufferSource buffer,
      double x,
      double y,
      double z,
      float yaw,
      float shake,
      float scaleXZ,
      float scaleY,
      float age,
      int index) {
    // The push/pop pair keeps each slot's translate, rotations and non-uniform scale from leaking
    // into the next slot or into the glow.
    poseStack.pushPose();
    poseStack.translate(x, y, z);
    poseStack.mulPose(Axis.YP.rotationDegrees(yaw + shake));
    // A slow per-slot roll wobble of up to 3.5 degrees, plus 35% of the shake.
    poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.sin(age * 0.17f + index * 0.83f) * 3.5f + shake * 0.35f));
    poseStack.scale(scaleXZ, scaleY, scaleXZ);
    Minecraft.getInstance()
        .getItemRenderer()
        .renderStatic(
            Items.JACK_O_LANTERN.getDefaultInstance(),
            ItemDisplayContext.FIXED,
            LightTexture.FULL_BRIGHT,
            OverlayTexture.NO_OVERLAY,
            poseStack,
            buffer,
            entity.level(),
            entity.getId() + index);
    poseStack.popPose();
  }

  private void renderGlow(PoseStack poseStack, MultiBufferSource buffer, double x, double y, double z, float size, int[] color, int alpha) {
    if (alpha <= 0) {
      return;
    }
    poseStack.pushPose();
    poseStack.translate(x, y, z);
    // Applying the camera orientation turns the quad to face the viewer.
    poseStack.mulPose(this.entityRenderDispatcher.cameraOrientation());
    VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(RADIAL_GLOW));
    Matrix4f pose = poseStack.last().pose();
    // The four corners span -size to size, and V runs from 1 at the bottom to 0 at the top.
    vertex(consumer, pose, -size, -size, 0f, 0f, 1f, color, alpha);
    vertex(consumer, pose, size, -size, 0f, 1f, 1f, color, alpha);
    vertex(consumer, pose, size, size, 0f, 1f, 0f, color, alpha);
    vertex(consumer, pose, -size, size, 0f, 0f, 0f, color, alpha);
    poseStack.popPose();
  }

  private static int[] getColor(PumpkinZoneEntity entity) {
    // Soul fire is checked first, so it wins if both flags are set; each call returns a new array.
    if (entity.isSoulFire()) {
      return new int[] {45, 226, 255};
    }
    if (entity.isInfernalFire()) {
      return new int[] {128, 232, 49};
    }
    return new int[] {255, 122, 22};
  }

  private static float smooth(float value) {
    // This is smoothstep, 3t² − 2t³: it maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at
    // both ends, for inputs already clamped to 0..1.
    return value * value * (3.0f - 2.0f * value);
  }

  private static void vertex(
      VertexConsumer consumer,
      Matrix4f pose,
      float x,
      float y,
      float z,
      float u,
      float v,
      int[] color,
      int alpha) {
    // Alpha is clamped to 0..255 here, so callers may pass weighted sums without bounding them.
    consumer
        .addVertex(pose, x, y, z)
        .setColor(color[0], color[1], color[2], Mth.clamp(alpha, 0, 255))
        .setUv(u, v)
        .setOverlay(OverlayTexture.NO_OVERLAY)
        .setLight(LightTexture.FULL_BRIGHT)
        .setNormal(0f, 0f, 1f);
  }

  @Override
  public ResourceLocation getTextureLocation(PumpkinZoneEntity entity) {
    // The glow texture also serves as the entity texture, while the pumpkins come from the item
    // renderer.
    return RADIAL_GLOW;
  }
}
