/*
 * A client-side flame that starts from the spawner's velocity plus a trace of the base class's
 * jitter, then slows under friction with no gravity. It shrinks to half its starting size by the
 * end of its life. The provider gives each flame one random sprite, which it keeps throughout.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Small full-bright flame in the manner of the vanilla flame: it keeps the motion it is spawned
 * with, slows down and shrinks as it dies.
 */
public class FireParticle extends TextureSheetParticle
{
    /**
     * Size at spawn, so each tick scales from the original size instead of compounding the last
     * shrink.
     */
    private final float startSize;

    protected FireParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
    {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.friction = 0.96F;
        this.gravity = 0.0F;
        // Only 1% of the randomized velocity that the base constructor set survives, so the given
        // speed dominates.
        this.xd = this.xd * 0.01F + xSpeed;
        this.yd = this.yd * 0.01F + ySpeed;
        this.zd = this.zd * 0.01F + zSpeed;
        // nextDouble is in [0, 1), so the divisor runs from 0.2 to under 1.0. A draw of 0 gives 40
        // + 4 = 44 ticks, and a draw near 1 gives 8 + 4 = 12 ticks.
        this.lifetime = (int) (8.0D / (this.random.nextDouble() * 0.8D + 0.2D)) + 4;
        this.startSize = this.quadSize;
    }

    @Override
    public void tick()
    {
        super.tick();
        float progress = (float) this.age / this.lifetime;
        // At half life the size is 1 - 0.25 * 0.5 = 0.875 of startSize, and at the end it is 0.5.
        this.quadSize = this.startSize * (1.0F - progress * progress * 0.5F);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    @Override
    protected int getLightColor(float partialTick)
    {
        return 0xF000F0;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites)
    {
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed) -> {
            FireParticle particle = new FireParticle(level, x, y, z, xSpeed, ySpeed, zSpeed);
            particle.pickSprite(sprites);
            return particle;
        };
    }
}
