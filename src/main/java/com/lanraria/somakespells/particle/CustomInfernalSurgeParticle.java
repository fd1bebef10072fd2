/*
 * Client flame particle that surges upward and swells over a random lifetime. Negative gravity
 * keeps adding upward speed while friction slows it, so the climb speeds up toward a limit. tick
 * runs the parent movement, then sets size and sprite frame from the new age. A static provider
 * builds one per spawn.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Surging flame: shoots upward faster as it ages and grows while its sprite sheet plays.
 */
public class CustomInfernalSurgeParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;
    private final float startSize;

    protected CustomInfernalSurgeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        // An extra 0.04 upward speed starts the surge even with zero spawn speed.
        this.yd = ySpeed + 0.04D;
        this.zd = zSpeed;
        this.friction = 0.92F;
        // Each tick, 0.04 times 0.25 adds 0.01 to yd, and friction 0.92 then scales it. Vertical
        // speed climbs toward 0.115, the point where (v + 0.01) times 0.92 equals v, while
        // horizontal drift dies off.
        this.gravity = -0.25F;
        this.hasPhysics = false;
        // Between 10 and 15 ticks.
        this.lifetime = 10 + this.random.nextInt(6);
        this.startSize = 0.3F + this.random.nextFloat() * 0.2F;
        this.quadSize = this.startSize;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Grows linearly to 1.5 times the start size: start 0.4 at age 5 of 10 gives 0.5.
        this.quadSize = this.startSize * (1.0F + 0.5F * this.age / this.lifetime);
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
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> new CustomInfernalSurgeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
    }
}
