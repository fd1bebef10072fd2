/*
 * Turns a falling soul blade into a spell hit that damages each nearby living target at most once
 * during a fixed window of its animation. After the superclass tick, every living entity in a
 * slightly padded box goes to lanraria$applySpellDamage. That method filters by owner, alliance,
 * sight and the controller, then records each landed hit both in the blade and in the controller.
 */
package com.lanraria.somakespells.entity;

import com.lanraria.somakespells.registries.ModSpells;

import io.redspace.ironsspellbooks.damage.DamageSources;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.miauczel.legendary_monsters.entity.AnimatedMonster.AnimatedEntity.FallingSoulBladeEntity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SoulfallJudgmentBladeEntity extends FallingSoulBladeEntity implements IronSpellDamageEntity {
    /**
     * UUIDs this blade has damaged, so each target is hit at most once per blade.
     */
    private final Set<UUID> hitTargets = new HashSet<>();
    private final SoulfallJudgmentControllerEntity controller;

    public SoulfallJudgmentBladeEntity(Level level, double x, double y, double z, float xRot, int warmup, LivingEntity owner, float damage, boolean isRed, SoulfallJudgmentControllerEntity controller) {
        super(level, x, y, z, xRot, -9, owner, damage, isRed);
        this.controller = controller;
    }

    @Override
    public void tick() {
        super.tick();
        // The window is animation ticks 2 to 18 inclusive, server side only; the box is padded
        // 0.55 horizontally and 0.5 vertically.
        if (!this.level().isClientSide && this.AnimationTicks >= 2 && this.AnimationTicks <= 18) {
            for (LivingEntity target : this.level().getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(0.55D, 0.5D, 0.55D))) {
                this.lanraria$applySpellDamage(target, this.getDamage());
            }
        }
    }

    @Override
    public boolean lanraria$applySpellDamage(LivingEntity target, float amount) {
        LivingEntity owner = this.getCaster();
        // Repeats the window and side checks so every caller gets the same rules, and the
        // controller can veto each hit.
        if (this.level().isClientSide || this.AnimationTicks < 2 || this.AnimationTicks > 18 || owner == null
                || !owner.isAlive() || owner.level() != this.level()
                || !target.isAlive() || target.isSpectator() || target == owner
                || owner.isAlliedTo(target) || target.isAlliedTo(owner)
                || !owner.hasLineOfSight(target) || this.hitTargets.contains(target.getUUID())
                || !this.controller.canBladeHit(target)) {
            return false;
        }
        if (DamageSources.applyDamage(
                target,
                this.getDamage(),
                ModSpells.SOULFALL_JUDGMENT.get().getDamageSource(this, owner)
        )) {
            // Only landed hits are recorded, so a hit that did not land can be tried again on a
            // later tick inside the window.
            this.hitTargets.add(target.getUUID());
            this.controller.recordBladeHit(target);
        }
        return false;
    }

    public boolean shouldBeSaved() {
        return false;
    }
}
