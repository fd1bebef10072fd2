/* Stand-in for Minecraft's SimpleParticleType: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core.particles;

public class SimpleParticleType {
}
