package com.lanraria.somakespells.effect.fire;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

/**
 * Effect that buffs fire spell power based on current health.
 * Based on Iron's Spells 'n Spellbooks MagicMobEffect.
 */
public class DamnedDemomansEffect extends MagicMobEffect implements ISyncedMobEffect {
    // +5 fire spell damage when health is <= 30%
    public static final float DAMAGE_PER_LEVEL = 5.0f;
    // Health threshold: 30% of max health
    public static final float HEALTH_THRESHOLD = 0.3f;
    
    /**
     * Only declares its constants; this constructor attaches no modifier, so the health check and
     * bonus are not applied by this class.
     */
    public DamnedDemomansEffect(MobEffectCategory mobEffectCategory, int color) {
        super(mobEffectCategory, color);
    }
}
