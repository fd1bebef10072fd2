/* Stand-in for L_Ender's Cataclysm's Options: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.client.particle;

public class Options {
    public static class RingParticleOptions {
    }
}
