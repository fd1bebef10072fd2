/*
 * Soul pillar that routes its spell damage through the controller that spawned it. Before it
 * damages a target it asks the controller whether the two-hit, 10-tick limit allows it, and it
 * records the hit only when damage lands. Because the limit lives in the controller, all 52
 * pillars of one slam share it.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.Projectile.SoulPillarExplosionEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WingedRuinSoulPillarEntity extends SoulPillarExplosionEntity implements IronSpellDamageEntity {
    private final WingedRuinControllerEntity controller;

    public WingedRuinSoulPillarEntity(Level level, double x, double y, double z, float rotation, int warmupDelay,
                                      LivingEntity owner, int lifeTicks, float damage, boolean red,
                                      WingedRuinControllerEntity controller) {
        super(level, x, y, z, rotation, warmupDelay, owner, lifeTicks, damage, red);
        this.controller = controller;
    }

    @Override
    public boolean lanraria$applySpellDamage(LivingEntity target, float amount) {
        long gameTime = level().getGameTime();
        // The client never applies damage, and targets past their limit are refused before any
        // damage call.
        if (level().isClientSide || !controller.canHitRupture(target.getUUID(), gameTime)) return false;
        LivingEntity owner = getCaster();
        // When no caster is known, the pillar itself is given as the damage source's attacker.
        if (DamageSources.applyDamage(target, amount, ModSpells.WINGED_RUIN.get().getDamageSource(this, owner != null ? owner : this))) {
            // Only hits that applyDamage reports as landed use up the target's allowance.
            controller.recordRuptureHit(target.getUUID(), gameTime);
        }
        // Returns false whether or not damage was applied.
        return false;
    }
}
