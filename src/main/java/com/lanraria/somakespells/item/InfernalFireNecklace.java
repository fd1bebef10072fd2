/*
 * Gives the charge necklace a capacity read from config on each call, plus a fixed bar color.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.config.Config;

public class InfernalFireNecklace extends ElementalChargeNecklaceItem {
    @Override
    public int getMaxCharges() {
        // Read on each call, so a new value reaches a stack at its next consumeCharge or recharge.
        return Config.INFERNAL_FIRE_NECKLACE_MAX_CHARGES.get();
    }

    @Override
    protected int getBarColorValue() {
        return 0x38C95F;
    }
}
