/*
 * Adds a faint energy-swirl overlay to any living entity that has the guardian connection effect,
 * by drawing the parent model a second time with a scrolling texture. Each frame it checks the
 * effect, poses the parent model, and renders it into a swirl buffer whose texture offsets grow
 * with the entity's age. Subclasses can change the texture or the horizontal scroll speed by
 * overriding the two protected hooks.
 */
package com.lanraria.somakespells.client.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.LivingEntity;

public class GuardianConnectionSwirlLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation SUNBLOCK_ARMOR = ResourceLocation.fromNamespaceAndPath("mowziesmobs", "textures/entity/sunblock_glow.png");

    public GuardianConnectionSwirlLayer(RenderLayerParent<T, M> entityRendererIn) {
        super(entityRendererIn);
    }

    @Override
    public void render(PoseStack ms, MultiBufferSource buffer, int light, T livingEntity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // The null check skips the layer while the effect holder is unset, as well as for entities
        // without the effect.
        if (ModMobEffects.GUARDIAN_CONNECTION == null || !livingEntity.hasEffect(ModMobEffects.GUARDIAN_CONNECTION)) {
            return;
        }
        // Age in ticks including the fraction of the current tick, so the scroll moves smoothly
        // between ticks; tick 100 with partial 0.5 gives 100.5.
        float tickTime = livingEntity.tickCount + partialTicks;
        EntityModel<T> entityModel = this.getParentModel();
        entityModel.prepareMobModel(livingEntity, limbSwing, limbSwingAmount, partialTicks);
        this.getParentModel().copyPropertiesTo(entityModel);
        // The swirl scrolls on both axes at different speeds: with tickTime 100 the x offset is
        // 2.0 and the y offset 1.0.
        VertexConsumer vertexConsumer = buffer.getBuffer(RenderType.energySwirl(this.getTextureLocation(), this.xOffset(tickTime), tickTime * 0.01F));
        entityModel.setupAnim(livingEntity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        // The packed colour has alpha 0.1 with full red, green and blue, so the overlay stays
        // faint over the entity.
        entityModel.renderToBuffer(ms, vertexConsumer, light, OverlayTexture.NO_OVERLAY, FastColor.ARGB32.colorFromFloat(0.1F, 1.0F, 1.0F, 1.0F));
    }

    protected float xOffset(float tickTime) {
        return tickTime * 0.02F;
    }

    protected ResourceLocation getTextureLocation() {
        return SUNBLOCK_ARMOR;
    }
}
