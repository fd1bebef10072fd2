/* Stand-in for Minecraft's Difficulty: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world;

public class Difficulty {
}
