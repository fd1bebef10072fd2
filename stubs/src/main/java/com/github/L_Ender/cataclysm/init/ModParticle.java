/* Stand-in for L_Ender's Cataclysm's ModParticle: skeleton only so far; members are added as the mod's callers need them. */
package com.github.L_Ender.cataclysm.init;

public class ModParticle {
}
