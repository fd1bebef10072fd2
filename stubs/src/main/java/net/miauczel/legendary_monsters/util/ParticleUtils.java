/* Stand-in for Legendary Monsters's ParticleUtils: skeleton only so far; members are added as the mod's callers need them. */
package net.miauczel.legendary_monsters.util;

public class ParticleUtils {
}
