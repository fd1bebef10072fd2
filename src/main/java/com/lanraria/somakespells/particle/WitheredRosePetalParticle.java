/*
 * A client-side petal that starts with the spawner's velocity, falls under light gravity and
 * friction, and turns at a fixed random rate. Its alpha fades in the final part of its life. The
 * provider gives each petal one random sprite, which it keeps throughout.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * A petal that keeps its spawn drift, sinks slowly, spins and fades out over its last ticks.
 */
public class WitheredRosePetalParticle extends TextureSheetParticle
{
    /**
     * The roll added each tick, in radians, between -0.1 and 0.1.
     */
    private final float spin;

    protected WitheredRosePetalParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites)
    {
        super(level, x, y, z);
        // The spawner's speed is taken as is, with none of the base class's random jitter.
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.gravity = 0.05F;
        this.friction = 0.96F;
        // The lifetime ranges from 30 to 49 ticks.
        this.lifetime = 30 + this.random.nextInt(20);
        // The size ranges from 0.08 to 0.13.
        this.quadSize = 0.08F + this.random.nextFloat() * 0.05F;
        // The starting angle is random across a full turn, so petals spawned together don't line
        // up.
        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        this.oRoll = this.roll;
        this.spin = (this.random.nextFloat() - 0.5F) * 0.2F;
        this.pickSprite(sprites);
    }

    @Override
    public void tick()
    {
        // The base tick ages, moves and removes the petal first, so the roll and alpha below use
        // the new age.
        super.tick();
        // Saving the roll before changing it lets rendering interpolate the spin between ticks.
        this.oRoll = this.roll;
        this.roll += this.spin;
        // Fades over the last quarter of its life.
        float remaining = 1.0F - (float) this.age / this.lifetime;
        // With lifetime 40: at age 30, remaining is 0.25 and alpha is 1; at age 35 it is 0.125 and
        // alpha is 0.5; at age 40 alpha is 0.
        this.alpha = Mth.clamp(remaining * 4.0F, 0.0F, 1.0F);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        // Translucent rendering is needed for the alpha fade to show.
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
            return new WitheredRosePetalParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
