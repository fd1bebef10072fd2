/* Stand-in for Minecraft's BlockEntity: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
