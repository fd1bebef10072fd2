package com.lanraria.somakespells.effect.evocation;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Effect that buffs Evocation spell power.
 * Based on Iron's Spells 'n Spellbooks MagicMobEffect.
 */
public class EvocationFortitudeEffect extends MagicMobEffect implements ISyncedMobEffect {
    // 5% spell power increase per level
    public static final float EVOCATION_SPELL_POWER_PER_LEVEL = 0.05f;
    
    /**
     * The constant is only declared here; this constructor adds no attribute modifier, so nothing
     * in this class applies the per-level bonus.
     */
    public EvocationFortitudeEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
