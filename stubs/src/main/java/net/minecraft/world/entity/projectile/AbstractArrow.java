/* Stand-in for Minecraft's AbstractArrow: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.projectile;

public class AbstractArrow {
    public static class Pickup {
    }
}
