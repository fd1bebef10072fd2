/*
 * Renders the withered rose staff item through GeckoLib with its own geo model, turning on the
 * alternate lighting used when it is drawn in GUIs.
 */
package com.lanraria.somakespells.client.renderer.item;

import com.lanraria.somakespells.client.model.WitheredRoseStaffGeoModel;
import com.lanraria.somakespells.item.WitheredRoseStaffItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class WitheredRoseStaffRenderer extends GeoItemRenderer<WitheredRoseStaffItem> {
    public WitheredRoseStaffRenderer() {
        super(new WitheredRoseStaffGeoModel());
        this.useAlternateGuiLighting();
    }
}
