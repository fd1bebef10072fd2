/*
 * Magic mob effect with no behavior of its own; its category and color come from whoever
 * constructs it.
 */
package com.lanraria.somakespells.effect.ender;

import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class EnderLockEffect extends MagicMobEffect {
    public EnderLockEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
