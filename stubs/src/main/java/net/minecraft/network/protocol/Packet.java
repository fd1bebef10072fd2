/* Stand-in for Minecraft's Packet: a message for a listener of one side; the receiver calls handle. */
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
