/* Stand-in for Minecraft's AABB: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.phys;

public class AABB {
}
