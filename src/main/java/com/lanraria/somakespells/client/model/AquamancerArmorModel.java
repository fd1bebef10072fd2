/*
 * Points GeckoLib at the Aquamancer armor's geometry, texture and animation files in the mod's
 * namespace. No getter reads the item argument, so the result is the same for every instance.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.armor.AquamancerArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class AquamancerArmorModel extends GeoModel<AquamancerArmorItem> {
    @Override
    public ResourceLocation getModelResource(AquamancerArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/armor/aquamancer_armor.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(AquamancerArmorItem object) {
        // The texture sits under textures/entity rather than textures/item, like the other armor
        // textures here.
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/aquamancer_armor.png");
    }

    @Override
    public ResourceLocation getAnimationResource(AquamancerArmorItem object) {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "animations/armor/aquamancer_armor.animation.json");
    }
}
