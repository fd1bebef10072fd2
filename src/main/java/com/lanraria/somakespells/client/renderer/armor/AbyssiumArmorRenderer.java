/*
 * Binds the Abyssium armor item type to a GeckoLib armor renderer whose model object supplies what
 * GeckoLib draws for it.
 */
package com.lanraria.somakespells.client.renderer.armor;

import com.lanraria.somakespells.client.model.AbyssiumArmorModel;
import com.lanraria.somakespells.item.armor.AbyssiumArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class AbyssiumArmorRenderer extends GeoArmorRenderer<AbyssiumArmorItem> {

    public AbyssiumArmorRenderer() {
        super(new AbyssiumArmorModel());
    }
}
