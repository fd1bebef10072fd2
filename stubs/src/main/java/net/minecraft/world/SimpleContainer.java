/* Stand-in for Minecraft's SimpleContainer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world;

public class SimpleContainer {
}
