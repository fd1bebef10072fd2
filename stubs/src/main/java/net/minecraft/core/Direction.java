/* Stand-in for Minecraft's Direction: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core;

public class Direction {
    public static class Axis {
    }
}
