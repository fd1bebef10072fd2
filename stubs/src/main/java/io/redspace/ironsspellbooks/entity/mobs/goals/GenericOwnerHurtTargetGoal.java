/* Stand-in for Iron's Spells 'n Spellbooks's GenericOwnerHurtTargetGoal: a summon targets whatever its owner last hurt. */
package io.redspace.ironsspellbooks.entity.mobs.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.EnumSet;
import java.util.function.Supplier;

/**
 * Unlike the mod's goal, this stub checks no last-hurt timestamp, so the same old victim can be
 * chosen again.
 */
public class GenericOwnerHurtTargetGoal extends Goal {
    private final Mob mob;
    private final Supplier<LivingEntity> ownerGetter;
    private LivingEntity victim;

    public GenericOwnerHurtTargetGoal(Mob mob, Supplier<LivingEntity> ownerGetter) {
        this.mob = mob;
        this.ownerGetter = ownerGetter;
        this.setFlags(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        LivingEntity owner = ownerGetter.get();
        if (owner == null) {
            return false;
        }
        victim = owner.getLastHurtMob();
        return victim != null && victim != mob && victim.isAlive() && mob.canAttack(victim);
    }

    @Override
    public void start() {
        mob.setTarget(victim);
    }
}
