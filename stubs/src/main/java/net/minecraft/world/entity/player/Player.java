/* Stand-in for Minecraft's Player: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.player;

public class Player {
}
