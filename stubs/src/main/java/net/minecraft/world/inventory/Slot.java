/* Stand-in for Minecraft's Slot: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.inventory;

public class Slot {
}
