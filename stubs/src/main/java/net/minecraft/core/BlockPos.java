/* Stand-in for Minecraft's BlockPos: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}
