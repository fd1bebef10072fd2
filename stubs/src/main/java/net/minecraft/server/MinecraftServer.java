/* Stand-in for Minecraft's MinecraftServer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.server;

public class MinecraftServer {
}
