/* Stand-in for Minecraft's NonNullList: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core;

public class NonNullList<T> {
}
