/* Stand-in for Minecraft's BlockGetter: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level;

public class BlockGetter {
}
