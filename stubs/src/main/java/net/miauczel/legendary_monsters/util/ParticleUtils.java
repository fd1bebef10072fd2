/* Stand-in for Legendary Monsters' ParticleUtils: particle bursts around an entity; particles are only seen, so nothing happens here. */
package net.miauczel.legendary_monsters.util;

import net.minecraft.world.entity.Entity;

public final class ParticleUtils {
    private ParticleUtils() {
    }

    /** Would spray smash debris around the entity (offset and spread given); a visual only. */
    public static void controlledSmashParticles(Entity entity, float offsetX, float offsetY, float offsetZ, float radius, float height) {
    }
}
