/* Stand-in for Minecraft's ClipContext: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level;

public class ClipContext {
    public static class Block {
    }
    public static class Fluid {
    }
}
