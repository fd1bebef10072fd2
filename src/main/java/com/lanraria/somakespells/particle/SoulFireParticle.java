/*
 * A flame particle with the same motion, lifetime and shrink as FireParticle. Its own provider
 * creates a SoulFireParticle and gives it one random sprite from whichever set it is handed.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * The soul flame moves like FireParticle; only its sprites differ.
 */
public class SoulFireParticle extends FireParticle
{
    protected SoulFireParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
    {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites)
    {
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> {
            SoulFireParticle particle = new SoulFireParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            // The sprite set is the only difference from FireParticle's provider, because the
            // particle code is inherited.
            particle.pickSprite(sprites);
            return particle;
        };
    }
}
