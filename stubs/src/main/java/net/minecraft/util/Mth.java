/* Stand-in for Minecraft's Mth: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.util;

public class Mth {
}
