/* Stand-in for Minecraft's ParticleOptions: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core.particles;

public interface ParticleOptions {
}
