/*
 * Subclasses the soul pillar so it forwards its placement, owner, lifetime and colour to the
 * parent, declines spell damage and is never written to saved world data.
 */
package com.lanraria.somakespells.entity;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpectralRondoSoulPillarEntity extends SoulPillarEntity implements IronSpellDamageEntity
{
    public SpectralRondoSoulPillarEntity(Level level, double x, double y, double z, float rotation, int warmupDelay, LivingEntity owner, int lifeTicks, boolean redSoul)
    {
        // All arguments pass straight through, with a fixed 0.0F placed between lifeTicks and
        // redSoul.
        super(level, x, y, z, rotation, warmupDelay, owner, lifeTicks, 0.0F, redSoul);
    }

    @Override
    public boolean lanraria$applySpellDamage(LivingEntity target, float amount)
    {
        // Returns false for every target and amount, using neither argument.
        return false;
    }

    @Override
    public boolean shouldBeSaved()
    {
        // Returning false keeps the pillar out of saved chunk data, so it does not reappear after
        // a reload.
        return false;
    }
}
