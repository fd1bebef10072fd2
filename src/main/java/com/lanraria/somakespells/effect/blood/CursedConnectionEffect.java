/*
 * Declares a synced magic effect with no modifiers and no tick behaviour; it only passes its
 * category and colour to the base class.
 */
package com.lanraria.somakespells.effect.blood;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class CursedConnectionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public CursedConnectionEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
