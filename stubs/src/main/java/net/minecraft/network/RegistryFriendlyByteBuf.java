/* Stand-in for Minecraft's RegistryFriendlyByteBuf: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network;

public class RegistryFriendlyByteBuf {
}
