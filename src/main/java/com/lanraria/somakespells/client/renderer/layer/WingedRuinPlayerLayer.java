/*
 * Draws a pair of glowing wings on a player's back while the winged ruin or red soul effect is
 * active. Winged ruin drives a timed animation from the effect's remaining duration. Red soul
 * instead waits a short delay after it first appears, fades the wings in, and picks a wing state
 * from the player's movement or casting. In both cases the wings are attached to the body part,
 * then offset, rotated and scaled by the shared values in RedSoulWingTransform, which the wing
 * command can edit.
 */
package com.lanraria.somakespells.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.lanraria.somakespells.client.RedSoulWingTransform;
import com.lanraria.somakespells.client.model.WingedRuinWingsModel;
import com.lanraria.somakespells.registries.ModMobEffects;

import io.redspace.ironsspellbooks.api.magic.MagicData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.effect.MobEffectInstance;

public class WingedRuinPlayerLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "legendary_monsters",
            "textures/entity/posessed_paladin/layer/possessed_paladin_wings_red_layer.png");
    /**
     * Tick at which red soul was first seen for each player. The map is static, so every layer
     * instance shares it, and a player's entry is dropped once they no longer have red soul.
     */
    private static final Map<UUID, Integer> RED_SOUL_START_TICKS = new HashMap<>();

    private final WingedRuinWingsModel model;

    public WingedRuinPlayerLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer,
            EntityModelSet modelSet) {
        super(renderer);
        this.model = new WingedRuinWingsModel(modelSet.bakeLayer(WingedRuinWingsModel.LAYER_LOCATION));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player,
            float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw,
            float headPitch) {
        MobEffectInstance effect = player.getEffect(ModMobEffects.WINGED_RUIN);
        boolean redSoul = player.hasEffect(ModMobEffects.RED_SOUL);
        if (!redSoul) {
            RED_SOUL_START_TICKS.remove(player.getUUID());
        }
        if (effect == null && !redSoul) {
            return;
        }

        if (effect != null) {
            // Winged ruin takes priority when both effects are present. Elapsed time counts up as
            // the remaining duration falls: 73 remaining gives 0, and 50 remaining with partial
            // 0.25 gives 23.25.
            float elapsed = (73 - effect.getDuration()) + partialTick;
            model.setupAnimation(elapsed);
        } else {
            // The first frame with red soul records the current tick as the start.
            int startTick = RED_SOUL_START_TICKS.computeIfAbsent(player.getUUID(), ignored -> player.tickCount);
            // If the player's tick count is below the stored start, the timer restarts from the
            // current tick instead of giving a negative elapsed time.
            if (startTick > player.tickCount) {
                startTick = player.tickCount;
                RED_SOUL_START_TICKS.put(player.getUUID(), startTick);
            }
            float activationElapsed = (player.tickCount - startTick) + partialTick;
            // Nothing is drawn during the first 9 ticks of red soul.
            if (activationElapsed < 9.0F) {
                return;
            }
            // Progress then rises linearly over 5 ticks and is capped at 1: elapsed 11.5 gives
            // (11.5 - 9) / 5 = 0.5, and elapsed 20 gives 1.
            float activationProgress = Math.min(1.0F, (activationElapsed - 9.0F) / 5.0F);
            boolean casting = MagicData.getPlayerMagicData(player).isCasting();
            RedSoulWingTransform.WingState state = resolveState(player, limbSwingAmount, casting);
            model.setupRedSoulAnimation(ageInTicks, state, activationProgress);
        }

        poseStack.pushPose();
        // Following the body part's transform keeps the wings on the torso as it bends or turns.
        // The surrounding push and pop keep these changes from reaching later layers.
        this.getParentModel().body.translateAndRotate(poseStack);
        poseStack.translate(
                RedSoulWingTransform.x(),
                RedSoulWingTransform.y(),
                RedSoulWingTransform.z());
        poseStack.mulPose(Axis.XP.rotationDegrees(RedSoulWingTransform.rotX()));
        poseStack.mulPose(Axis.YP.rotationDegrees(RedSoulWingTransform.rotY()));
        poseStack.mulPose(Axis.ZP.rotationDegrees(RedSoulWingTransform.rotZ()));
        float scale = RedSoulWingTransform.scale();
        poseStack.scale(scale, scale, scale);
        VertexConsumer consumer = buffer.getBuffer(RenderType.entityTranslucentEmissive(TEXTURE));
        // 15728880 is the full-bright packed light value, so the wings ignore world lighting. The
        // colour carries alpha 0.5 for a half-transparent look.
        model.renderToBuffer(poseStack, consumer, 15728880, OverlayTexture.NO_OVERLAY,
                FastColor.ARGB32.colorFromFloat(0.5F, 1.0F, 1.0F, 1.0F));
        poseStack.popPose();
    }

    /**
     * Picks the red soul wing state by a fixed priority. A preview state forced by the wing
     * command wins, then casting, crouching, being off the ground and sprinting, and finally
     * walking versus idle.
     */
    private static RedSoulWingTransform.WingState resolveState(AbstractClientPlayer player, float limbSwingAmount,
            boolean casting) {
        RedSoulWingTransform.WingState preview = RedSoulWingTransform.previewState();
        if (preview != RedSoulWingTransform.WingState.AUTO) {
            return preview;
        }
        if (casting) {
            return RedSoulWingTransform.WingState.CAST;
        }
        if (player.isCrouching()) {
            return RedSoulWingTransform.WingState.CROUCH;
        }
        if (!player.onGround()) {
            return RedSoulWingTransform.WingState.AIR;
        }
        if (player.isSprinting()) {
            return RedSoulWingTransform.WingState.SPRINT;
        }
        // A limb swing above 0.08 counts as walking; smaller swings, such as when standing still,
        // give IDLE.
        return limbSwingAmount > 0.08F
                ? RedSoulWingTransform.WingState.WALK
                : RedSoulWingTransform.WingState.IDLE;
    }
}
