/* Stand-in for Minecraft's HorizontalDirectionalBlock: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block;

public class HorizontalDirectionalBlock {
}
