/* Stand-in for Minecraft's Util: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft;

public class Util {
}
