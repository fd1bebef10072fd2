/*
 * Static helpers for electric-field visuals: flat ring-textured quads laid on the ground and a
 * conductor drawn as a base baked model plus an emissive one. renderGroundField stacks two rings
 * that spin in opposite directions, and renderPulseRing adds an unrotated ring. The y offsets
 * 0.018, 0.029 and 0.041 put each layer at its own height. All ground quads and the emissive
 * conductor use the fixed light 15728880, so world light does not dim them.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Arrays;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.renderable.BakedModelRenderable;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public final class ElectricFieldRenderUtil {
    public static final ResourceLocation FIELD_RING_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/electric/electric_field_ring.png");
    public static final ModelResourceLocation CONDUCTOR_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("somakespells", "entity/electric_conductor"));
    public static final ModelResourceLocation CONDUCTOR_EMISSIVE_MODEL = ModelResourceLocation.standalone(
            ResourceLocation.fromNamespaceAndPath("somakespells", "entity/electric_conductor_emissive"));

    // Every direction plus a trailing null slot so unculled quads are rendered as well.
    private static final Direction[] ALL_FACES = Arrays.copyOf(Direction.values(), Direction.values().length + 1);

    /**
     * Only static helpers; the class is never instantiated.
     */
    private ElectricFieldRenderUtil() {
    }

    public static void renderGroundField(PoseStack poseStack, MultiBufferSource buffers, float radius,
                                         float age, float visibility, float pulse) {
        // The outer ring spins at +0.38 degrees per age unit, and the inner ring at 72% radius
        // spins at -0.65. With visibility 1 and pulse 1 the alphas are 0.72 and 0.50; with pulse 0
        // they are 0.52 and 0.22.
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius, age * 0.38F, 0.018D,
                visibility * (0.52F + pulse * 0.20F), 0x48CCFF);
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius * 0.72F, -age * 0.65F, 0.029D,
                visibility * (0.22F + pulse * 0.28F), 0xE8FCFF);
    }

    public static void renderPulseRing(PoseStack poseStack, MultiBufferSource buffers,
                                       float radius, float alpha, int color) {
        // Color supplies only red, green and blue; alpha comes from the parameter, and the ring
        // has no rotation.
        renderGroundQuad(poseStack, buffers, FIELD_RING_TEXTURE, radius, 0.0F, 0.041D, alpha, color);
    }

    public static void renderConductor(BakedModelRenderable model, BakedModelRenderable emissiveModel,
                                       PoseStack poseStack, MultiBufferSource buffers, Vec3 position,
                                       float rotation, float scale, float alpha, int color, int packedLight) {
        poseStack.pushPose();
        // The model is moved to the point, turned about y, scaled, then shifted back by half a
        // block on x and z, so rotation and scaling pivot on the point.
        poseStack.translate(position.x, position.y, position.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        poseStack.scale(scale, scale, scale);
        poseStack.translate(-0.5D, 0.0D, -0.5D);
        renderModel(model, emissiveModel, poseStack, buffers, packedLight, alpha, color);
        poseStack.popPose();
    }

    private static void renderModel(BakedModelRenderable model, BakedModelRenderable emissiveModel,
                                    PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                                    float alpha, int color) {
        // The base pass tints white with clamped alpha, uses a cutout no-cull type and takes the
        // caller's packedLight.
        BakedModelRenderable.Context baseContext = modelContext(new Vector4f(
                1.0F,
                1.0F,
                1.0F,
                Mth.clamp(alpha, 0.0F, 1.0F)));
        model.render(poseStack, buffers, RenderType::entityCutoutNoCull, packedLight,
                OverlayTexture.NO_OVERLAY, 0.0F, baseContext);

        // The glow is 15% stronger than the base alpha: 0.5 gives 0.575, and anything from about
        // 0.87 up gives full glow.
        float glowStrength = Mth.clamp(alpha * 1.15F, 0.0F, 1.0F);
        BakedModelRenderable.Context emissiveContext = modelContext(new Vector4f(
                0.76F,
                0.96F,
                1.0F,
                glowStrength));
        emissiveModel.render(poseStack, buffers, RenderType::entityTranslucentEmissive, 15728880,
                OverlayTexture.NO_OVERLAY, 0.0F, emissiveContext);
    }

    /**
     * The fixed seed 42 makes any random quad selection in the baked model the same on every
     * frame.
     */
    private static BakedModelRenderable.Context modelContext(Vector4f tint) {
        return new BakedModelRenderable.Context(
                null,
                ALL_FACES,
                RandomSource.create(42L),
                42L,
                ModelData.EMPTY,
                tint);
    }

    private static void renderGroundQuad(PoseStack poseStack, MultiBufferSource buffers,
                                         ResourceLocation texture, float radius, float rotation,
                                         double yOffset, float alpha, int color) {
        // Rings with radius or alpha at or below 0.01 are skipped, so nothing invisible is sent to
        // the buffer.
        if (radius <= 0.01F || alpha <= 0.01F) {
            return;
        }

        poseStack.pushPose();
        poseStack.translate(0.0D, yOffset, 0.0D);
        poseStack.mulPose(Axis.YP.rotationDegrees(rotation));
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucentEmissive(texture));
        // The matrix is read after the offset and rotation, so both apply to every vertex of the
        // quad.
        Matrix4f matrix = poseStack.last().pose();
        // Float alpha becomes a 0..255 byte (0.72 becomes 183) and replaces color's own alpha
        // byte; only color's red, green and blue are kept.
        int argb = FastColor.ARGB32.color(
                Mth.clamp((int) (alpha * 255.0F), 0, 255),
                FastColor.ARGB32.red(color),
                FastColor.ARGB32.green(color),
                FastColor.ARGB32.blue(color));

        // The square spans -radius to radius on x and z in the local plane, with UV 0..1
        // stretching the texture once over it.
        vertex(consumer, matrix, -radius, 0.0F, -radius, 0.0F, 0.0F, argb);
        vertex(consumer, matrix, -radius, 0.0F, radius, 0.0F, 1.0F, argb);
        vertex(consumer, matrix, radius, 0.0F, radius, 1.0F, 1.0F, argb);
        vertex(consumer, matrix, radius, 0.0F, -radius, 1.0F, 0.0F, argb);
        poseStack.popPose();
    }

    private static void vertex(VertexConsumer consumer, Matrix4f matrix,
                               float x, float y, float z, float u, float v, int color) {
        consumer.addVertex(matrix, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(15728880)
                .setNormal(0.0F, 1.0F, 0.0F);
    }
}
