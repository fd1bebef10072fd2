package com.lanraria.somakespells.entity;

import net.minecraft.world.entity.LivingEntity;

/**
 * Entities that can apply spell damage to a target; returns whether the damage was applied.
 */
public interface IronSpellDamageEntity {
    /**
     * Returns true only when the damage was actually applied.
     */
    boolean lanraria$applySpellDamage(LivingEntity target, float baseAmount);
}
