/*
 * Renders the sea serpent jet through GeckoLib with a defaulted model built from one resource id,
 * no ground shadow and constant full-bright light. Rotation and animation are left to the GeckoLib
 * base renderer.
 */
package com.lanraria.somakespells.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lanraria.somakespells.entity.SeaSerpentJetEntity;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.DefaultedEntityGeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class SeaSerpentJetRenderer extends GeoEntityRenderer<SeaSerpentJetEntity> {
    public SeaSerpentJetRenderer(EntityRendererProvider.Context renderManager) {
        // Model, texture and the flame_jet animation all come from the "sea_serpent_jet"
        // resources.
        super(renderManager, new DefaultedEntityGeoModel<>(
                ResourceLocation.fromNamespaceAndPath("somakespells", "sea_serpent_jet")));
        // A zero radius turns off the round shadow under the jet.
        this.shadowRadius = 0.0F;
    }

    /**
     * Only the light argument is changed; every other argument is passed through as received.
     */
    @Override
    public void render(SeaSerpentJetEntity entity, float entityYaw, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Drawn full-bright regardless of the light value passed in.
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, LightTexture.FULL_BRIGHT);
    }
}
