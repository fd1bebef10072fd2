/* Stand-in for Iron's Spells 'n Spellbooks's BallLightningRenderer: the ball lightning renderer (constructed, never draws). */
package io.redspace.ironsspellbooks.entity.spells.ball_lightning;

import com.mojang.blaze3d.vertex.PoseStack;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class BallLightningRenderer extends EntityRenderer<BallLightning> {
    private static final ResourceLocation TEXTURE = IronsSpellbooks.id("textures/entity/lightning_ball.png");

    public BallLightningRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /**
     * This stub draws nothing, not even a name tag, unlike the mod's renderer, which draws the
     * ball.
     */
    @Override
    public void render(BallLightning entity, float yaw, float partialTicks, PoseStack poseStack, MultiBufferSource bufferSource, int light) {
    }

    @Override
    public ResourceLocation getTextureLocation(BallLightning entity) {
        return TEXTURE;
    }
}
