/* Stand-in for Minecraft's PathType: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.pathfinder;

public class PathType {
}
