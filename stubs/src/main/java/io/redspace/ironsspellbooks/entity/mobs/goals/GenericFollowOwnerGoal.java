/* Stand-in for Iron's Spells 'n Spellbooks's GenericFollowOwnerGoal: a summon walks after its owner and teleports to it when too far. */
package io.redspace.ironsspellbooks.entity.mobs.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.EnumSet;
import java.util.function.Supplier;

public class GenericFollowOwnerGoal extends Goal {
    private final PathfinderMob mob;
    private final Supplier<LivingEntity> ownerGetter;
    private final double speedModifier;
    private final float startDistance;
    private final float stopDistance;
    private final boolean canFly;
    private final float teleportDistance;
    private LivingEntity owner;

    public GenericFollowOwnerGoal(PathfinderMob mob, Supplier<LivingEntity> ownerGetter, double speedModifier, float startDistance,
                                  float stopDistance, boolean canFly, float teleportDistance) {
        this.mob = mob;
        this.ownerGetter = ownerGetter;
        this.speedModifier = speedModifier;
        this.startDistance = startDistance;
        this.stopDistance = stopDistance;
        this.canFly = canFly;
        this.teleportDistance = teleportDistance;
        this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        LivingEntity candidate = ownerGetter.get();
        if (candidate == null || candidate.isSpectator() || mob.getTarget() != null
                || mob.distanceToSqr(candidate.getX(), candidate.getY(), candidate.getZ()) < startDistance * startDistance) {
            return false;
        }
        owner = candidate;
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return owner != null && mob.getTarget() == null
                && mob.distanceToSqr(owner.getX(), owner.getY(), owner.getZ()) > stopDistance * stopDistance;
    }

    @Override
    public void stop() {
        owner = null;
        mob.getNavigation().stop();
    }

    @Override
    public void tick() {
        mob.getLookControl().setLookAt(owner, 10.0F, 30.0F);
        if (mob.distanceToSqr(owner.getX(), owner.getY(), owner.getZ()) >= teleportDistance * teleportDistance) {
            // Unlike the library goal, which tries random nearby spots the mob can stand on (as
            // vanilla FollowOwnerGoal does), this stub puts the mob right on the owner's position,
            // one block up for flyers.
            mob.setPos(owner.getX(), owner.getY() + (canFly ? 1.0 : 0.0), owner.getZ());
            mob.getNavigation().stop();
        } else {
            mob.getNavigation().moveTo(owner, speedModifier);
        }
    }
}
