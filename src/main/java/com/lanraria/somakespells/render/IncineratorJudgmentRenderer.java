/*
 * Draws five swords, one main sword and four escorts, from per-sword state read off the entity
 * each frame. renderSword places one sword at its hilt, then rotates and scales it. It then draws
 * the same model twice: an opaque pass faded by the sword's visibility, and a full-bright
 * translucent glow pass. The glow's strength follows charge, motion, aim and impact, and its
 * colour comes from getElementColor.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.IncineratorSwordModel;
import com.lanraria.somakespells.entity.IncineratorJudgmentEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class IncineratorJudgmentRenderer extends EntityRenderer<IncineratorJudgmentEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm", "textures/item/the_incinerator.png");
    private static final float MODEL_SCALE = 1.48F;

    private final IncineratorSwordModel<IncineratorJudgmentEntity> model;

    public IncineratorJudgmentRenderer(EntityRendererProvider.Context context) {
        super(context);
        model = new IncineratorSwordModel<>(context.bakeLayer(IncineratorSwordModel.LAYER_LOCATION));
        // A zero radius means no shadow is drawn under the entity.
        shadowRadius = 0.0F;
    }

    @Override
    public void render(IncineratorJudgmentEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        // Les épées d'escorte d'abord, l'épée principale en dernier.
        for (int swordIndex = 1; swordIndex < 5; swordIndex++) {
            renderSword(entity, swordIndex, partialTick, poseStack, buffers, packedLight);
        }
        renderSword(entity, 0, partialTick, poseStack, buffers, packedLight);
        super.render(entity, entityYaw, partialTick, poseStack, buffers, packedLight);
    }

    private void renderSword(IncineratorJudgmentEntity entity, int swordIndex,
                             float partialTick, PoseStack poseStack,
                             MultiBufferSource buffers, int packedLight) {
        float visibility = entity.getSwordVisibility(swordIndex, partialTick);
        // Nearly invisible swords are skipped entirely, glow included.
        if (visibility <= 0.01F) {
            return;
        }
        float age = entity.getVisualAge(partialTick);
        // Position de la garde, relative à l'entité.
        Vec3 hilt = entity.getSwordHiltPosition(swordIndex, partialTick);
        Vec3 relativeHilt = hilt.subtract(entity.position());
        float charge = entity.getSwordChargeProgress(swordIndex, partialTick);
        float ascent = entity.getSwordAscentProgress(swordIndex, partialTick);
        float aim = entity.getSwordAimProgress(partialTick);
        float plunge = entity.getSwordPlungeProgress(swordIndex, partialTick);
        // Only the main sword, index 0, reacts to impalement; escorts always use 0.
        float impaled = swordIndex == 0 ? entity.getMainImpaledProgress(partialTick) : 0.0F;
        float swordScale = entity.getSwordRenderScale(swordIndex);
        // Swords grow from 68% to full size as charge goes from 0 to 1.
        float materializeScale = 0.68F + charge * 0.32F;
        // A brief squash along the blade: 1 at impaled 0 and at impaled 1, and lowest (0.965) at
        // impaled 0.5.
        float impactCompression = 1.0F - Mth.sin(impaled * Mth.PI) * 0.035F;

        poseStack.pushPose();
        poseStack.translate(relativeHilt.x, relativeHilt.y, relativeHilt.z);
        poseStack.mulPose(Axis.YP.rotationDegrees(-entity.getFacing()));
        poseStack.mulPose(Axis.XP.rotationDegrees(-entity.getSwordFlipDegrees(partialTick)));
        float scale = MODEL_SCALE * swordScale * materializeScale;
        poseStack.scale(scale, scale * impactCompression, scale);
        // Applied after scaling, so this shift is in model units and grows with the sword.
        poseStack.translate(0.0D, -0.8D, 0.0D);

        VertexConsumer base = buffers.getBuffer(RenderType.entityCutoutNoCull(TEXTURE));
        model.renderToBuffer(poseStack, base, packedLight, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(visibility, 1.0F, 1.0F, 1.0F));

        float mainEmphasis = swordIndex == 0 ? 1.0F : 0.62F;
        // Whichever of rising or plunging is further along drives the motion part of the glow.
        float motionEnergy = Math.max(ascent, plunge);
        // Example: a main sword with charge 1 and no motion, aim or impact gets about 0.25 plus a
        // small flicker; an escort gets 62% of that. The per-index phase keeps the swords
        // flickering out of step.
        float pulse = (0.15F + charge * 0.10F + motionEnergy * 0.32F + aim * 0.12F
                + impaled * 0.22F + Mth.sin(age * 0.78F + swordIndex * 0.65F) * 0.04F)
                * mainEmphasis;
        int[] color = getElementColor(entity.getElementMode());
        VertexConsumer glow = buffers.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        // Glow alpha is pulse times visibility, clamped to the range 0 to 0.8.
        model.renderToBuffer(poseStack, glow, 15728880, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(Mth.clamp(pulse * visibility, 0.0F, 0.8F),
                        color[0] / 255.0F, color[1] / 255.0F, color[2] / 255.0F));
        poseStack.popPose();
    }

    private static int[] getElementColor(int mode) {
        return switch (mode) {
            // Modes 1 and 2 pick fixed colours; any other value, including 0, falls back to (255,
            // 112, 22). A new array is returned on every call.
            case 1 -> new int[]{45, 226, 255};
            case 2 -> new int[]{128, 232, 49};
            default -> new int[]{255, 112, 22};
        };
    }

    @Override
    public ResourceLocation getTextureLocation(IncineratorJudgmentEntity entity) {
        return TEXTURE;
    }
}
