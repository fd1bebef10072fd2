/* Stand-in for Minecraft's WalkAnimationState: how fast a living entity's legs swing, from how far it moved. */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    /** Eases the speed towards the new movement amount and advances the swing position. */
    public void update(float movement, float factor) {
        speed += (movement - speed) * factor;
        position += speed;
    }

    public float speed() {
        return speed;
    }

    public float position() {
        return position;
    }

    public boolean isMoving() {
        return speed > 1.0E-5F;
    }
}
