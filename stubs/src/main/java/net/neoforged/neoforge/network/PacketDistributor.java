/* Stand-in for NeoForge's PacketDistributor: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.network;

public class PacketDistributor {
}
