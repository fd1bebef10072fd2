/* Stand-in for Minecraft's HitResult: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.phys;

public class HitResult {
    public static class Type {
    }
}
