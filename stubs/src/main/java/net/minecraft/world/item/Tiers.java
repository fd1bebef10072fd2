/* Stand-in for Minecraft's Tiers: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item;

public class Tiers {
}
