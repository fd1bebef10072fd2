/*
 * A client-side water splash that appears in place and plays its sprite sheet once over eight
 * ticks. The provider ignores the spawner's speed, and the base constructor used here gives no
 * velocity, so only the position matters. Each tick runs the base tick and then picks the frame
 * for the splash's age.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Short water splash on a submerged target's hit side; it stays put and plays its sprite sheet
 * once.
 */
public class SubmergedHitSplashParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;

    protected SubmergedHitSplashParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        // Without gravity or collision it stays exactly where it was spawned.
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // The fixed eight-tick life sets how fast the frames advance.
        this.lifetime = 8;
        // nextFloat is in [0, 1), so the size falls between 0.6 and 0.8.
        this.quadSize = 0.6F + this.random.nextFloat() * 0.2F;
        // Setting the frame in the constructor means it has a sprite before its first tick.
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        // The frame is chosen after the base tick has aged the splash.
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        // The translucent sheet lets the sprite's partial alpha blend with what lies behind it.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // Speed arguments are dropped, so every splash is stationary.
            return new SubmergedHitSplashParticle(level, x, y, z, this.sprites);
        }
    }
}
