/* Stand-in for Minecraft's NearestAttackableTargetGoal: every ~10 ticks the mob looks for the nearest attackable entity of a type within follow range and targets it. */
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    private final int randomInterval;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee);
    }

    /**
     * Only the interval and sight options exist here; Minecraft's goal also accepts a must-reach
     * flag and a target predicate.
     */
    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) {
            return false;
        }
        double range = getFollowDistance();
        TargetingConditions conditions = TargetingConditions.forCombat().range(range);
        if (!mustSee) {
            conditions = conditions.ignoreLineOfSight();
        }
        targetMob = mob.level().getNearestEntity(targetType, conditions, mob, mob.getX(), mob.getEyeY(), mob.getZ(),
                mob.getBoundingBox().inflate(range, 4.0, range));
        return targetMob != null;
    }
}
