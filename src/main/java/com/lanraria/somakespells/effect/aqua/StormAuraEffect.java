/*
 * Declares a mob effect that adds nothing beyond the category and colour it hands to its base
 * class.
 */
package com.lanraria.somakespells.effect.aqua;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class StormAuraEffect extends MobEffect {

    public StormAuraEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }

}
