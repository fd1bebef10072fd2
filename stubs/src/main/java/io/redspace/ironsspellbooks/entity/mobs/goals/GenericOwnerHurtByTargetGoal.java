/* Stand-in for Iron's Spells 'n Spellbooks's GenericOwnerHurtByTargetGoal: a summon targets whatever last hurt its owner. */
package io.redspace.ironsspellbooks.entity.mobs.goals;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

import java.util.EnumSet;
import java.util.function.Supplier;

public class GenericOwnerHurtByTargetGoal extends Goal {
    private final Mob mob;
    private final Supplier<LivingEntity> ownerGetter;
    private LivingEntity attacker;

    public GenericOwnerHurtByTargetGoal(Mob mob, Supplier<LivingEntity> ownerGetter) {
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
        // Unlike the library goal, no hurt timestamp is checked, so an old attack on the owner
        // still yields a target.
        attacker = owner.getLastHurtByMob();
        return attacker != null && attacker != mob && attacker.isAlive() && mob.canAttack(attacker);
    }

    @Override
    public void start() {
        mob.setTarget(attacker);
    }
}
