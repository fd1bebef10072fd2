/* Stand-in for Minecraft's ListTag: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.nbt;

public class ListTag {
}
