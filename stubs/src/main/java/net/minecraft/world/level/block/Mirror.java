/* Stand-in for Minecraft's Mirror: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.block;

public class Mirror {
}
