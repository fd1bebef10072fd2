/* Stand-in for Minecraft's Frustum: the camera view volume, approximated by a box around the camera. */
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    private double camX;
    private double camY;
    private double camZ;
    private final double viewDistance;

    public Frustum(double viewDistance) {
        this.viewDistance = viewDistance;
    }

    public void prepare(double camX, double camY, double camZ) {
        this.camX = camX;
        this.camY = camY;
        this.camZ = camZ;
    }

    /**
     * Tests overlap with a cube around the camera, not Minecraft's view-frustum planes.
     */
    public boolean isVisible(AABB box) {
        return box.maxX >= camX - viewDistance && box.minX <= camX + viewDistance
                && box.maxY >= camY - viewDistance && box.minY <= camY + viewDistance
                && box.maxZ >= camZ - viewDistance && box.minZ <= camZ + viewDistance;
    }
}
