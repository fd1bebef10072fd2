/* Stand-in for Minecraft's Packet: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.protocol;

public class Packet<T> {
}
