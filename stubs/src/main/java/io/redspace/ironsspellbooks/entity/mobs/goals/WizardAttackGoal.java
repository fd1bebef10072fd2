/* Stand-in for Iron's Spells 'n Spellbooks's WizardAttackGoal: a casting mob keeps in range of its target and casts from its spell lists. */
package io.redspace.ironsspellbooks.entity.mobs.goals;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.entity.mobs.abstract_spell_casting_mob.AbstractSpellCastingMob;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class WizardAttackGoal extends Goal {
    private final AbstractSpellCastingMob mob;
    private final double speedModifier;
    private final int minAttackInterval;
    private final int maxAttackInterval;
    private final List<AbstractSpell> attackSpells = new ArrayList<>();
    private final List<AbstractSpell> defenseSpells = new ArrayList<>();
    private final List<AbstractSpell> movementSpells = new ArrayList<>();
    private final List<AbstractSpell> supportSpells = new ArrayList<>();
    private float minSpellQuality = 0.1f;
    private float maxSpellQuality = 0.4f;
    private boolean allowFleeing;
    private boolean isFlying;
    private LivingEntity target;
    private int attackTime = -1;

    public WizardAttackGoal(AbstractSpellCastingMob mob, double speedModifier, int minAttackInterval, int maxAttackInterval) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.minAttackInterval = minAttackInterval;
        this.maxAttackInterval = maxAttackInterval;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    public WizardAttackGoal setSpells(List<AbstractSpell> attackSpells, List<AbstractSpell> defenseSpells,
                                      List<AbstractSpell> movementSpells, List<AbstractSpell> supportSpells) {
        this.attackSpells.clear();
        this.attackSpells.addAll(attackSpells);
        this.defenseSpells.clear();
        this.defenseSpells.addAll(defenseSpells);
        this.movementSpells.clear();
        this.movementSpells.addAll(movementSpells);
        this.supportSpells.clear();
        this.supportSpells.addAll(supportSpells);
        return this;
    }

    /** Spell levels are picked between these shares of each spell's max level. */
    public WizardAttackGoal setSpellQuality(float minSpellQuality, float maxSpellQuality) {
        this.minSpellQuality = minSpellQuality;
        this.maxSpellQuality = maxSpellQuality;
        return this;
    }

    public WizardAttackGoal setAllowFleeing(boolean allowFleeing) {
        this.allowFleeing = allowFleeing;
        return this;
    }

    public WizardAttackGoal setIsFlying() {
        this.isFlying = true;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity candidate = mob.getTarget();
        if (candidate == null || !candidate.isAlive()) {
            return false;
        }
        target = candidate;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public void stop() {
        target = null;
        attackTime = -1;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        if (target == null) {
            return;
        }
        double distanceSqr = mob.distanceToSqr(target.getX(), target.getY(), target.getZ());
        boolean seen = mob.hasLineOfSight(target);
        mob.getLookControl().setLookAt(target, 45.0F, 45.0F);
        double preferred = isFlying ? 8.0 : 10.0;
        if (mob.isCasting()) {
            mob.getNavigation().stop();
        } else if (!seen || distanceSqr > preferred * preferred) {
            mob.getNavigation().moveTo(target, speedModifier);
        } else if (allowFleeing && distanceSqr < 9.0) {
            double dx = mob.getX() - target.getX();
            double dz = mob.getZ() - target.getZ();
            mob.getNavigation().moveTo(mob.getX() + dx, mob.getY(), mob.getZ() + dz, speedModifier);
        } else {
            mob.getNavigation().stop();
        }
        if (--attackTime <= 0 && seen && !mob.isCasting()) {
            if (attackTime == 0) {
                castOne();
            }
            attackTime = minAttackInterval + mob.getRandom().nextInt(Math.max(1, maxAttackInterval - minAttackInterval + 1));
        }
    }

    /** Support spells when hurt below half health (if any), else attack spells. */
    private void castOne() {
        // Only the support and attack lists are drawn from in this stub, so defense and movement
        // spells given to setSpells are never cast; the mod's goal chooses among all four kinds.
        List<AbstractSpell> pool = mob.getHealth() < mob.getMaxHealth() / 2 && !supportSpells.isEmpty() ? supportSpells : attackSpells;
        if (pool.isEmpty()) {
            return;
        }
        AbstractSpell spell = pool.get(mob.getRandom().nextInt(pool.size()));
        float quality = minSpellQuality + mob.getRandom().nextFloat() * (maxSpellQuality - minSpellQuality);
        int level = Math.max(spell.getMinLevel(), Math.round(spell.getMaxLevel() * quality));
        mob.initiateCastSpell(spell, level);
    }
}
