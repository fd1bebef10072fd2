/* Stand-in for Minecraft's SimpleWaterloggedBlock: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block;

public interface SimpleWaterloggedBlock {
}
