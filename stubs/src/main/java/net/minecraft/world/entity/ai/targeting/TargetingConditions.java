/* Stand-in for Minecraft's TargetingConditions: whether one living entity may pick another as target (alive, range, hostility, sight, extra selector). */
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) {
        this.combat = combat;
    }

    public static TargetingConditions forCombat() {
        return new TargetingConditions(true);
    }

    public static TargetingConditions forNonCombat() {
        return new TargetingConditions(false);
    }

    public TargetingConditions range(double range) {
        this.range = range;
        return this;
    }

    public TargetingConditions ignoreLineOfSight() {
        this.checkLineOfSight = false;
        return this;
    }

    public TargetingConditions selector(Predicate<LivingEntity> selector) {
        this.selector = selector;
        return this;
    }

    public boolean test(LivingEntity source, LivingEntity target) {
        if (source == target || !target.isAlive() || target.isSpectator()) {
            return false;
        }
        if (selector != null && !selector.test(target)) {
            return false;
        }
        if (source == null) {
            return !combat || target.isAttackable();
        }
        if (combat && (!source.canAttack(target) || source.isAlliedTo(target))) {
            return false;
        }
        // The range is used as given, while Minecraft scales it by the target's visibility to the
        // source and never lets it fall below 2 blocks.
        if (range > 0.0 && source.distanceToSqr(target) > range * range) {
            return false;
        }
        return !checkLineOfSight || !(source instanceof Mob mob) || mob.hasLineOfSight(target);
    }
}
