/* Stand-in for Minecraft's Raider: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.raid;

public class Raider {
}
