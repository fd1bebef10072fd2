/*
 * Binds the dark metal battlemage armor item type to a GeckoLib armor renderer whose model object
 * supplies what GeckoLib draws for it.
 */
package com.lanraria.somakespells.client.renderer.armor;

import com.lanraria.somakespells.client.model.DarkMetalBattlemageArmorModel;
import com.lanraria.somakespells.item.armor.DarkMetalBattlemageArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class DarkMetalBattlemageArmorRenderer extends GeoArmorRenderer<DarkMetalBattlemageArmorItem> {

    public DarkMetalBattlemageArmorRenderer() {
        super(new DarkMetalBattlemageArmorModel());
    }
}
