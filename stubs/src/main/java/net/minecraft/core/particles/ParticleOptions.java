/* Stand-in for Minecraft's ParticleOptions: the data of one particle spawn, naming its type. */
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
