/*
 * Draws a fire orb with the baked IgnisFireballModel, turned by the absolute value of the entity's
 * pitch and animated by its age. The texture, picked from the entity's soul and infernal flags,
 * chooses among a standard, a soul and an infernal fireball skin. The model draws at full
 * brightness whatever the light value passed in, and the base render is called after the pose is
 * restored.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.model.IgnisFireballModel;
import com.lanraria.somakespells.entity.SoulfireOrbEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class SoulfireOrbRenderer extends EntityRenderer<SoulfireOrbEntity> {
    private static final ResourceLocation FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/entity/ignis_fireball.png"
    );
    private static final ResourceLocation SOUL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/entity/ignis_fireball_soul.png"
    );
    private static final ResourceLocation INFERNAL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/entity/infernal_fire_fireball.png"
    );

    /**
     * The model is baked once in the constructor from its registered layer and reused for every
     * orb.
     */
    private final IgnisFireballModel<SoulfireOrbEntity> model;

    public SoulfireOrbRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new IgnisFireballModel<>(context.bakeLayer(IgnisFireballModel.LAYER_LOCATION));
    }

    @Override
    public void render(SoulfireOrbEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
        poseStack.pushPose();

        // Both turns use |pitch|: for a pitch of -30 the orb yaws 150 degrees, then tilts 30
        // degrees about X.
        poseStack.mulPose(Axis.YP.rotationDegrees(Math.abs(entity.getXRot()) - 180.0F));
        poseStack.mulPose(Axis.XP.rotationDegrees(Math.abs(entity.getXRot())));

        // The model gets the tick count plus partialTicks as its age, with zero limb swing, and
        // the entity yaw and pitch as head angles.
        float animationTime = entity.tickCount + partialTicks;
        this.model.setupAnim(entity, 0.0F, 0.0F, animationTime, entityYaw, entity.getXRot());

        // 使用 renderToBuffer 绘制模型
        VertexConsumer vertexConsumer = bufferSource.getBuffer(this.model.renderType(this.getTextureLocation(entity)));
        // Packed light 15728880 is maximum brightness, and the colour 0xFFFFFFFF is opaque white,
        // so the texture is drawn unshaded and untinted.
        this.model.renderToBuffer(poseStack, vertexConsumer, 15728880, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);

        poseStack.popPose();
        super.render(entity, entityYaw, partialTicks, poseStack, bufferSource, light);
    }

    @Override
    public ResourceLocation getTextureLocation(SoulfireOrbEntity entity) {
        // The soul flag is checked first, so an orb flagged as both soul and infernal shows the
        // soul texture.
        if (entity.isSoulFire()) {
            return SOUL_TEXTURE;
        }
        if (entity.isInfernalFire()) {
            return INFERNAL_TEXTURE;
        }
        return FIRE_TEXTURE;
    }
}
