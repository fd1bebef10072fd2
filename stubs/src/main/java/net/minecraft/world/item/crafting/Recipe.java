/* Stand-in for Minecraft's Recipe: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item.crafting;

public interface Recipe<T> {
}
