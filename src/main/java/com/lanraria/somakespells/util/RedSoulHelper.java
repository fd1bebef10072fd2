/*
 * Small stateless checks for the Red Soul state, used when deciding whether to switch to red
 * particle variants.
 */
package com.lanraria.somakespells.util;

import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.entity.RedEchoEntity;
import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.world.entity.LivingEntity;

/** Helpers for Legendary Monsters' Red Soul runtime state. */
public final class RedSoulHelper {
    private RedSoulHelper() {
    }

    public static boolean isActive(LivingEntity entity) {
        // With the compat mod loaded, a RedEchoEntity always counts; other entities count only
        // with the RED_SOUL effect, and a null entity is not active.
        return LegendaryMonstersCompat.isLoaded()
                && (entity instanceof RedEchoEntity
                || entity != null && ModMobEffects.RED_SOUL != null && entity.hasEffect(ModMobEffects.RED_SOUL));
    }

    public static String particle(boolean redSoul, String normalPath) {
        // Adds a "_red" suffix when active, e.g. path "x" becomes "x_red".
        return redSoul ? normalPath + "_red" : normalPath;
    }
}
