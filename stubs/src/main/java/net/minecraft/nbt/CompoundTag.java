/* Stand-in for Minecraft's CompoundTag: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.nbt;

public class CompoundTag {
}
