/*
 * Client flame particle that keeps its spawn speed, gets a small extra upward push, and is pulled
 * slowly up by negative gravity while friction slows it. tick runs the parent movement, then sets
 * the sprite frame from age. The lifetime and size are chosen at random in the constructor. A
 * static provider builds one per spawn.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Animated flame: plays its sprite sheet once over its life while drifting with its spawn motion
 * and rising slowly.
 */
public class CustomAnimFireParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;

    protected CustomAnimFireParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        // The extra 0.01 upward push means a flame spawned with zero speed still rises.
        this.yd = ySpeed + 0.01D;
        this.zd = zSpeed;
        this.friction = 0.94F;
        // Negative gravity pulls upward: each tick yd grows by 0.04 times 0.05, which is 0.002.
        this.gravity = -0.05F;
        this.hasPhysics = false;
        // Between 12 and 19 ticks, since nextInt(8) returns 0 to 7.
        this.lifetime = 12 + this.random.nextInt(8);
        // Ranges from 0.25 up to just under 0.40.
        this.quadSize = 0.25F + this.random.nextFloat() * 0.15F;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick)
    {
        return 0xF000F0;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites)
    {
        // The provider ignores the particle type and passes the spawn speeds straight through.
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> new CustomAnimFireParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
    }
}
