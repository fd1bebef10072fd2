/*
 * Tells GeckoLib where the Abyssium armor's geometry, texture and animation files are, all under
 * the mod's own namespace. No getter reads the item passed in, so every Abyssium armor piece
 * resolves to the same three files.
 */
package com.lanraria.somakespells.client.model;

import com.lanraria.somakespells.item.armor.AbyssiumArmorItem;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class AbyssiumArmorModel extends GeoModel<AbyssiumArmorItem> {
  @Override
  public ResourceLocation getModelResource(AbyssiumArmorItem object) {
    return ResourceLocation.fromNamespaceAndPath("somakespells", "geo/armor/abyssium_armor.geo.json");
  }

  @Override
  public ResourceLocation getTextureResource(AbyssiumArmorItem object) {
    return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/entity/abyssium_armor.png");
  }

  @Override
  public ResourceLocation getAnimationResource(AbyssiumArmorItem object) {
    return ResourceLocation.fromNamespaceAndPath("somakespells", "animations/armor/abyssium_armor.animation.json");
  }
}
