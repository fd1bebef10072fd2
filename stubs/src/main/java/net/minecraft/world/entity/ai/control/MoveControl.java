/* Stand-in for Minecraft's MoveControl: a mob's wanted position (or one-tick strafe) and plain horizontal movement toward it. */
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class MoveControl {
    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected float strafeForwards;
    protected float strafeRight;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public boolean hasWanted() {
        return operation == Operation.MOVE_TO;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        if (operation != Operation.JUMPING) {
            this.operation = Operation.MOVE_TO;
        }
    }

    public double getWantedX() {
        return wantedX;
    }

    public double getWantedY() {
        return wantedY;
    }

    public double getWantedZ() {
        return wantedZ;
    }

    /** Sets the mob's horizontal velocity from its movement speed: toward the wanted position, or sideways/forwards for a strafe. */
    public void tick() {
        double speed = speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
        if (operation == Operation.STRAFE) {
            float yawRad = mob.getYRot() * ((float) Math.PI / 180F);
            double sin = Math.sin(yawRad);
            double cos = Math.cos(yawRad);
            double x = strafeRight * cos - strafeForwards * sin;
            double z = strafeForwards * cos + strafeRight * sin;
            double length = Math.sqrt(x * x + z * z);
            if (length > 1.0E-7) {
                setHorizontalVelocity(x / length * speed, z / length * speed);
            }
            operation = Operation.WAIT;
        } else if (operation == Operation.MOVE_TO) {
            double dx = wantedX - mob.getX();
            double dz = wantedZ - mob.getZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance < 0.25) {
                operation = Operation.WAIT;
                setHorizontalVelocity(0.0, 0.0);
                return;
            }
            // The yaw snaps at once and velocity is set outright here, where Minecraft turns at
            // most 90 degrees a tick and moves the mob through its speed.
            mob.setYRot((float) (Math.atan2(dz, dx) * (180F / Math.PI)) - 90.0F);
            double step = Math.min(speed, distance);
            setHorizontalVelocity(dx / distance * step, dz / distance * step);
        }
    }

    private void setHorizontalVelocity(double x, double z) {
        Vec3 motion = mob.getDeltaMovement();
        mob.setDeltaMovement(new Vec3(x, motion.y, z));
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
