/*
 * Defines an effect with no attribute modifiers and no tick behaviour of its own; its category and
 * colour come from the constructor arguments.
 */
package com.lanraria.somakespells.effect.holy;

import io.redspace.ironsspellbooks.effect.ISyncedMobEffect;
import io.redspace.ironsspellbooks.effect.MagicMobEffect;

import net.minecraft.world.effect.MobEffectCategory;

public class BlessedConnectionEffect extends MagicMobEffect implements ISyncedMobEffect {
    public BlessedConnectionEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
