/* Stand-in for Minecraft's BlockParticleOption: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core.particles;

public class BlockParticleOption {
}
