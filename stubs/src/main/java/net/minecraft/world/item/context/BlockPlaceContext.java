/* Stand-in for Minecraft's BlockPlaceContext: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item.context;

public class BlockPlaceContext {
}
