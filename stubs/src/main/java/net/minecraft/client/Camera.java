/* Stand-in for Minecraft's Camera: the view position and rotation. */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float xRot;
    private float yRot;

    public void setPosition(Vec3 position) {
        this.position = position;
    }

    /**
     * Stores only the angles; Minecraft's Camera also recomputes its rotation and look vectors
     * here.
     */
    public void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
    }

    public Vec3 getPosition() {
        return position;
    }

    public float getXRot() {
        return xRot;
    }

    public float getYRot() {
        return yRot;
    }
}
