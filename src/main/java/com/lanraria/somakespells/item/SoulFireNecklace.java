/*
 * Makes a charge necklace whose maximum charges are read from config on every call and whose bar
 * uses a fixed blue RGB color.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.config.Config;

public class SoulFireNecklace extends ElementalChargeNecklaceItem {
    @Override
    public int getMaxCharges() {
        return Config.SOUL_FIRE_NECKLACE_MAX_CHARGES.get();
    }

    @Override
    protected int getBarColorValue() {
        return 0x3F7BFF;
    }
}
