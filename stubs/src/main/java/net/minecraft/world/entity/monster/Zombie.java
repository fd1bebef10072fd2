/* Stand-in for Minecraft's Zombie: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.monster;

public class Zombie {
}
