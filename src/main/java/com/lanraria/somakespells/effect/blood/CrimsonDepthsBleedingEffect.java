/*
 * Defines a harmful magic mob effect with a fixed dark-red color and no tick behavior of its own.
 */
package com.lanraria.somakespells.effect.blood;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class CrimsonDepthsBleedingEffect extends MagicMobEffect {
    public CrimsonDepthsBleedingEffect() {
        super(MobEffectCategory.HARMFUL, 0x920D26); // темно-красный цвет
    }
}
