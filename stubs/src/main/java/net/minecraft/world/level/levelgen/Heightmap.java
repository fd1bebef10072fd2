/* Stand-in for Minecraft's Heightmap: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public static class Types {
    }
}
