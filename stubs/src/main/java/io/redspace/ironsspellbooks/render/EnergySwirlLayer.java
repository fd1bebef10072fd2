/* Stand-in for Iron's Spells 'n Spellbooks's EnergySwirlLayer: a swirl drawn around players under an effect (constructed and added, never draws). */
package io.redspace.ironsspellbooks.render;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public class EnergySwirlLayer {
    public static class Vanilla extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
        private final ResourceLocation texture;
        private final Holder<MobEffect> effect;

        public Vanilla(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer, ResourceLocation texture, Holder<MobEffect> effect) {
            super(renderer);
            this.texture = texture;
            this.effect = effect;
        }

        /**
         * Draws nothing and never reads texture or effect, unlike the ISS layer, which renders its
         * swirl texture on a player who has the effect.
         */
        @Override
        public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, AbstractClientPlayer player, float limbSwing,
                           float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        }
    }
}
