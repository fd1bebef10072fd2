/* Stand-in for Minecraft's BlockItem: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item;

public class BlockItem {
}
