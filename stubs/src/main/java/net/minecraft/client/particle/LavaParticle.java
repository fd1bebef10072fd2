/* Stand-in for Minecraft's LavaParticle: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.particle;

public class LavaParticle {
    public static class Provider {
    }
}
