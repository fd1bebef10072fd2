/* Stand-in for Minecraft's AbstractClientPlayer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.player;

public class AbstractClientPlayer {
}
