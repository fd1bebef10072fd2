/* Stand-in for Minecraft's ParticleProvider: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.particle;

public interface ParticleProvider<T> {
}
