/* Stand-in for Minecraft's ClientGamePacketListener: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.protocol.game;

public class ClientGamePacketListener {
}
