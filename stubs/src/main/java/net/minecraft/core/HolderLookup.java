/* Stand-in for Minecraft's HolderLookup: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core;

public class HolderLookup {
    public static class Provider {
    }
}
