/*
 * Renders the animated grimoire item through GeckoLib with the book staff geo model, turning on
 * the alternate lighting used when it is drawn in GUIs.
 */
package com.lanraria.somakespells.client.renderer.item;

import com.lanraria.somakespells.client.model.BookStaffGeoModel;
import com.lanraria.somakespells.item.AbstractAnimatedGrimoireItem;

import software.bernie.geckolib.renderer.GeoItemRenderer;

public class BookStaffRenderer extends GeoItemRenderer<AbstractAnimatedGrimoireItem> {
    public BookStaffRenderer() {
        super(new BookStaffGeoModel());
        this.useAlternateGuiLighting();
    }
}
