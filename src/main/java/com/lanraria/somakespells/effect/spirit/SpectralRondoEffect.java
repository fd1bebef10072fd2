/*
 * A plain mob effect with nothing beyond its category and color.
 */
package com.lanraria.somakespells.effect.spirit;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class SpectralRondoEffect extends MobEffect {

    public SpectralRondoEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
