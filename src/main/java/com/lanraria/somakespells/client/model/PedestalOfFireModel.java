/*
 * Gives GeckoLib the files for rendering the fire pedestal block entity. The geometry file is
 * fixed, while the texture is picked on each lookup from the entity's current ritual mode, so a
 * mode change alters the pedestal's look. No animation file is named.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.block.entity.PedestalOfFireBlockEntity;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class PedestalOfFireModel extends GeoModel<PedestalOfFireBlockEntity> {
    /**
     * The plain fire texture uses a namespace other than the mod's own, so it resolves only when
     * assets for that namespace are present.
     */
    private static final ResourceLocation FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "cataclysm",
            "textures/block/altar_of_fire/altar_of_fire.png");
    private static final ResourceLocation SOUL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/block/altar_of_soulfire.png");
    private static final ResourceLocation INFERNAL_FIRE_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "somakespells",
            "textures/block/altar_of_infernalfire.png");

    @Override
    public ResourceLocation getModelResource(PedestalOfFireBlockEntity animatable) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/altar/pedestal_of_fire.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(PedestalOfFireBlockEntity animatable) {
        return switch (animatable.getRitualMode()) {
            case SOUL_FIRE -> SOUL_FIRE_TEXTURE;
            case INFERNAL_FIRE -> INFERNAL_FIRE_TEXTURE;
            // Any mode other than SOUL_FIRE and INFERNAL_FIRE falls back to the plain fire
            // texture.
            default -> FIRE_TEXTURE;
        };
    }

    @Override
    public ResourceLocation getAnimationResource(PedestalOfFireBlockEntity animatable) {
        return null;
    }
}
