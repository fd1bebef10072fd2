/*
 * Stationary flash particle. The constructor picks a random lifetime and a size around the
 * factory's base size, and tick replaces the parent tick entirely: it only advances age, swaps the
 * sprite frame and removes the particle once age reaches lifetime. The two factories differ only
 * in base size, 0.8 and 2.0. Spawn speeds are ignored, and because tick never moves the particle,
 * the flash stays where it spawned.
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
 * Full-bright explosion flash that plays its sprite sheet once in place. SmallFactory makes the
 * orb-sized burst, IgnisFactory the large one.
 */
public class CustomExplodeParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;

    protected CustomExplodeParticle(ClientLevel level, double x, double y, double z, float size, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // 6 to 9 ticks, the span of the vanilla explosion flash.
        this.lifetime = 6 + this.random.nextInt(4);
        // Random 0.8 to 1.2 times the base: the small factory gives 0.64 to 0.96, and the Ignis
        // factory gives 1.6 to 2.4.
        this.quadSize = size * (0.8F + this.random.nextFloat() * 0.4F);
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        // The parent tick, which would apply motion and gravity, is not called. Copying the
        // current position to the previous one keeps render interpolation still.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The post-increment compares the old age. With lifetime 6, the frames cover ages 1 to 6,
        // and the seventh tick removes the particle.
        if (this.age++ >= this.lifetime)
        {
            this.remove();
            // Returning here skips the sprite update for a removed particle.
            return;
        }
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

    @OnlyIn(Dist.CLIENT)
    public static class SmallFactory implements ParticleProvider<SimpleParticleType>
    {
        private final SpriteSet sprites;

        public SmallFactory(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // Same code path as IgnisFactory; only the 0.8 base size differs.
            return new CustomExplodeParticle(level, x, y, z, 0.8F, this.sprites);
        }
    }

    @OnlyIn(Dist.CLIENT)
    public static class IgnisFactory implements ParticleProvider<SimpleParticleType>
    {
        private final SpriteSet sprites;

        public IgnisFactory(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // A base of 2.0 gives the large burst.
            return new CustomExplodeParticle(level, x, y, z, 2.0F, this.sprites);
        }
    }
}
