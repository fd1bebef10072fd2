/* Stand-in for Minecraft's RandomSource: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.util;

public class RandomSource {
}
