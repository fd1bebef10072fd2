/*
 * A synced magic effect with no tick or lifecycle behaviour of its own; it exposes a per-level
 * symmetry spell power figure as a public constant.
 */
package com.lanraria.somakespells.effect.symmetry;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class SymmetryEmpowermentEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float SYMMETRY_SPELL_POWER_PER_LEVEL = 0.05F;

    public SymmetryEmpowermentEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
