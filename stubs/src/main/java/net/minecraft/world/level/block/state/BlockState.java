/* Stand-in for Minecraft's BlockState: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block.state;

public class BlockState {
}
