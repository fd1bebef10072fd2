/* Stand-in for Minecraft's LookControl: turns a mob's head (and pitch) toward a wanted entity, a limited number of degrees per tick. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected int lookAtCooldown;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = entity.getX();
        this.wantedY = entity.getEyeY();
        this.wantedZ = entity.getZ();
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    /** While a look target is wanted, turns head yaw and pitch toward it, at most the given degrees per tick. */
    public void tick() {
        if (lookAtCooldown <= 0) {
            return;
        }
        --lookAtCooldown;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dy) > 1.0E-5D || horizontal > 1.0E-5D) {
            float wantedYaw = (float) (Mth.atan2(dz, dx) * (180.0D / Math.PI)) - 90.0F;
            float wantedPitch = (float) -(Mth.atan2(dy, horizontal) * (180.0D / Math.PI));
            mob.setYHeadRot(rotateTowards(mob.getYHeadRot(), wantedYaw, yMaxRotSpeed));
            mob.setXRot(rotateTowards(mob.getXRot(), wantedPitch, xMaxRotAngle));
        }
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float delta = Mth.wrapDegrees(to - from);
        return from + Math.clamp(delta, -maxDelta, maxDelta);
    }
}
