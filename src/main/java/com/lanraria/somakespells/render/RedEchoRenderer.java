/*
 * Renders a red echo as a glowing, translucent red copy of its owner's player model with red
 * wings, followed by any spell effects synced for it. The skin texture and the classic or slim arm
 * model come from the owner's client player when it is loaded, otherwise from fallbacks on the
 * echo itself. The normal body pass is hidden, so the look comes from two layers: one redraws the
 * player model with a red tint at full brightness, the other attaches wings to the body part.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.RedSoulWingTransform;
import com.lanraria.somakespells.client.model.WingedRuinWingsModel;
import com.lanraria.somakespells.entity.RedEchoEntity;

import io.redspace.ironsspellbooks.player.ClientMagicData;
import io.redspace.ironsspellbooks.render.SpellRenderingHelper;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.player.Player;

public class RedEchoRenderer extends MobRenderer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
    private static final ResourceLocation WING_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "legendary_monsters", "textures/entity/posessed_paladin/layer/possessed_paladin_wings_red_layer.png");

    private final PlayerModel<RedEchoEntity> classicModel;
    private final PlayerModel<RedEchoEntity> slimModel;

    public RedEchoRenderer(EntityRendererProvider.Context context) {
        // Shadow radius 0 gives the echo no ground shadow; the classic model passed here is kept
        // as classicModel so render can switch back to it.
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.0F);
        this.classicModel = this.model;
        this.slimModel = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);
        this.addLayer(new EchoBodyLayer(this));
        this.addLayer(new EchoWingLayer(this, context));
    }

    @Override
    protected boolean isBodyVisible(RedEchoEntity entity) {
        return false;
    }

    @Override
    public ResourceLocation getTextureLocation(RedEchoEntity entity) {
        // Without an owner the echo's own UUID is used, so lookups and the default skin are still
        // keyed by a stable id.
        UUID ownerId = entity.getOwnerId().orElse(entity.getUUID());
        if (Minecraft.getInstance().level != null) {
            Player player = Minecraft.getInstance().level.getPlayerByUUID(ownerId);
            if (player instanceof AbstractClientPlayer abstractClientPlayer) {
                return abstractClientPlayer.getSkin().texture();
            }
        }
        // When there is no level or the owner is not a loaded client player, a default skin chosen
        // from the UUID is used.
        return DefaultPlayerSkin.get(ownerId).texture();
    }

    @Override
    public void render(RedEchoEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource buffer, int packedLight) {
        // The model is swapped before super.render because the base renderer and both layers,
        // through getParentModel, use whichever model is current.
        this.model = this.isSlim(entity) ? this.slimModel : this.classicModel;
        super.render(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
        // Runs after the body, drawing spell visuals from the echo's synced spell data with the
        // same pose stack and buffers.
        SpellRenderingHelper.renderSpellHelper(ClientMagicData.getSyncedSpellData(entity), entity, poseStack, buffer, partialTick);
    }

    private boolean isSlim(RedEchoEntity entity) {
        UUID ownerId = entity.getOwnerId().orElse(entity.getUUID());
        if (Minecraft.getInstance().level != null) {
            Player player = Minecraft.getInstance().level.getPlayerByUUID(ownerId);
            if (player instanceof AbstractClientPlayer abstractClientPlayer) {
                return abstractClientPlayer.getSkin().model() == PlayerSkin.Model.SLIM;
            }
        }
        // Falls back to the echo's own slim flag when the owner's skin cannot be read.
        return entity.usesSlimModel();
    }

    private static final class EchoBodyLayer extends RenderLayer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
        private final RedEchoRenderer renderer;

        private EchoBodyLayer(RedEchoRenderer renderer) {
            super(renderer);
            this.renderer = renderer;
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, RedEchoEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // Reuses the renderer's skin lookup so the tint is applied over the owner's skin.
            ResourceLocation texture = this.renderer.getTextureLocation(entity);
            VertexConsumer vertex = buffer.getBuffer(RenderType.entityTranslucentEmissive(texture));
            // Alpha 0.72 with red 1.0, green 0.08 and blue 0.10 gives a mostly opaque deep red
            // tint, lit at full brightness by the emissive type whatever the world light.
            int color = FastColor.ARGB32.colorFromFloat(0.72F, 1.0F, 0.08F, 0.10F);
            this.getParentModel().renderToBuffer(poseStack, vertex, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, color);
        }
    }

    private static final class EchoWingLayer extends RenderLayer<RedEchoEntity, PlayerModel<RedEchoEntity>> {
        private final WingedRuinWingsModel wings;

        private EchoWingLayer(RenderLayerParent<RedEchoEntity, PlayerModel<RedEchoEntity>> parent,
                              EntityRendererProvider.Context context) {
            super(parent);
            this.wings = new WingedRuinWingsModel(context.bakeLayer(WingedRuinWingsModel.LAYER_LOCATION));
        }

        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, RedEchoEntity entity,
                           float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks,
                           float netHeadYaw, float headPitch) {
            // The animation is set every frame from the age in ticks, always in the CAST wing
            // state at full strength.
            this.wings.setupRedSoulAnimation(ageInTicks, RedSoulWingTransform.WingState.CAST, 1.0F);
            poseStack.pushPose();
            // Starting from the body part's transform makes the wings follow body rotation; the
            // offset, the rotations in X, Y, Z order and the scale from RedSoulWingTransform are
            // applied on top.
            this.getParentModel().body.translateAndRotate(poseStack);
            poseStack.translate(RedSoulWingTransform.x(), RedSoulWingTransform.y(), RedSoulWingTransform.z());
            poseStack.mulPose(Axis.XP.rotationDegrees(RedSoulWingTransform.rotX()));
            poseStack.mulPose(Axis.YP.rotationDegrees(RedSoulWingTransform.rotY()));
            poseStack.mulPose(Axis.ZP.rotationDegrees(RedSoulWingTransform.rotZ()));
            float scale = RedSoulWingTransform.scale();
            poseStack.scale(scale, scale, scale);
            VertexConsumer vertex = buffer.getBuffer(RenderType.entityTranslucentEmissive(WING_TEXTURE));
            // Wing tint is alpha 0.72, red 1.0, green 0.18 and blue 0.16, also at full brightness.
            this.wings.renderToBuffer(poseStack, vertex, LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY,
                    FastColor.ARGB32.colorFromFloat(0.72F, 1.0F, 0.18F, 0.16F));
            poseStack.popPose();
        }
    }
}
