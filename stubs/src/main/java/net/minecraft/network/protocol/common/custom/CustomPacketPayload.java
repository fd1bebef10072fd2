/* Stand-in for Minecraft's CustomPacketPayload: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.protocol.common.custom;

public interface CustomPacketPayload {
    public static class Typ {
    }
    public static class Type<T> {
    }
}
