/* Stand-in for Minecraft's Blaze: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.monster;

public class Blaze {
}
