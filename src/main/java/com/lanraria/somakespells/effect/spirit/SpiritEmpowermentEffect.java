/*
 * A synced magic effect with no tick or lifecycle behaviour of its own; it exposes a per-level
 * spirit spell power figure as a constant.
 */
package com.lanraria.somakespells.effect.spirit;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class SpiritEmpowermentEffect extends MagicMobEffect implements ISyncedMobEffect {
    public static final float SPIRIT_SPELL_POWER_PER_LEVEL = 0.05F;

    public SpiritEmpowermentEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
