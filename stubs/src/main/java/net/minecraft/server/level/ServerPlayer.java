/* Stand-in for Minecraft's ServerPlayer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.server.level;

public class ServerPlayer {
}
