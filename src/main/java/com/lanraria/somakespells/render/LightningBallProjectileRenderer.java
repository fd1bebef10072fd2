/*
 * Renders the lightning ball projectile by forwarding to Iron's Spellbooks' ball lightning
 * renderer, so it reuses that renderer's drawing and texture rather than defining its own.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.LightningBallProjectile;

import io.redspace.ironsspellbooks.entity.spells.ball_lightning.BallLightningRenderer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

public class LightningBallProjectileRenderer extends EntityRenderer<LightningBallProjectile> {
    private final BallLightningRenderer delegate;

    public LightningBallProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
        // One delegate is created per renderer and shared by every render and texture call.
        this.delegate = new BallLightningRenderer(context);
    }

    @Override
    public void render(LightningBallProjectile entity, float entityYaw, float partialTicks,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        // Only the delegate draws; this class adds no transforms or layers of its own.
        this.delegate.render(entity, entityYaw, partialTicks, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(LightningBallProjectile entity) {
        return this.delegate.getTextureLocation(entity);
    }
}
