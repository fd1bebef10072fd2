package com.lanraria.somakespells.render;

import com.lanraria.somakespells.entity.ElementalBlazeEntity;

import net.minecraft.client.model.BlazeModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla blaze model and pose with a fixed texture per variant, lit at full block light as
 * the vanilla blaze is.
 */
public class ElementalBlazeRenderer<T extends ElementalBlazeEntity> extends MobRenderer<T, BlazeModel<T>> {
    private final ResourceLocation texture;

    public ElementalBlazeRenderer(EntityRendererProvider.Context context, ResourceLocation texture) {
        super(context, new BlazeModel<>(context.bakeLayer(ModelLayers.BLAZE)), 0.5F);
        this.texture = texture;
    }

    @Override
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 15;
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return this.texture;
    }
}
