/*
 * Binds the Ceranium armor item type to a GeckoLib armor renderer whose model object supplies what
 * GeckoLib draws for it.
 */
package com.lanraria.somakespells.client.renderer.armor;

import com.lanraria.somakespells.client.model.CeraniumArmorModel;
import com.lanraria.somakespells.item.armor.CeraniumArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class CeraniumArmorRenderer extends GeoArmorRenderer<CeraniumArmorItem> {

    public CeraniumArmorRenderer() {
        super(new CeraniumArmorModel());
    }
}
