/* Stand-in for Minecraft's StreamCodec: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.codec;

public class StreamCodec<T, U> {
}
