/*
 * Binds the Aquamancer armor item type to a GeckoLib armor renderer whose model object supplies
 * what GeckoLib draws for it.
 */
package com.lanraria.somakespells.client.renderer.armor;

import com.lanraria.somakespells.client.model.AquamancerArmorModel;
import com.lanraria.somakespells.item.armor.AquamancerArmorItem;

import software.bernie.geckolib.renderer.GeoArmorRenderer;

public class AquamancerArmorRenderer extends GeoArmorRenderer<AquamancerArmorItem> {

    public AquamancerArmorRenderer() {
        super(new AquamancerArmorModel());
    }
}
