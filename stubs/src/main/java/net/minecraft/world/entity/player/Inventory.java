/* Stand-in for Minecraft's Inventory: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.player;

public class Inventory {
}
