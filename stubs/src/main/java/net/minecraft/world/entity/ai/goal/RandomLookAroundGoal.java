/* Stand-in for Minecraft's RandomLookAroundGoal: now and then the idle mob turns its head to a random direction for a short while. */
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class RandomLookAroundGoal extends Goal {
    private final Mob mob;
    private float targetYaw;
    private int lookTime;

    public RandomLookAroundGoal(Mob mob) {
        this.mob = mob;
        this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return mob.getRandom().nextFloat() < 0.02F;
    }

    @Override
    public boolean canContinueToUse() {
        return lookTime >= 0;
    }

    @Override
    public void start() {
        targetYaw = mob.getYRot() + (mob.getRandom().nextFloat() * 2.0F - 1.0F) * 180.0F;
        lookTime = 20 + mob.getRandom().nextInt(20);
    }

    @Override
    public void tick() {
        --lookTime;
        float current = mob.getYHeadRot();
        float step = Math.max(-10.0F, Math.min(10.0F, wrapDegrees(targetYaw - current)));
        // The head is turned directly, up to 10 degrees a tick, where Minecraft's goal gives a
        // random direction to the mob's LookControl.
        mob.setYHeadRot(current + step);
    }

    private static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
