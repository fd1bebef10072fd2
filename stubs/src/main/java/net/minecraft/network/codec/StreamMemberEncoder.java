/* Stand-in for Minecraft's StreamMemberEncoder: a value that writes itself into a buffer (value first). */
package net.minecraft.network.codec;

@FunctionalInterface
public interface StreamMemberEncoder<B, V> {
    void encode(V value, B buffer);
}
