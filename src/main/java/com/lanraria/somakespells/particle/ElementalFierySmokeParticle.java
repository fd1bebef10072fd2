/*
 * Client smoke particle tinted and sized by ElementalFierySmokeParticleOptions. It keeps its spawn
 * speed, slows through friction, grows to one and a half times its start size and fades out over a
 * random lifetime. tick runs the parent movement, then sets size, alpha and sprite frame from the
 * new age. The nested Provider builds one per spawn.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Tinted explosion smoke: keeps its spawn motion, slows, grows slightly and fades while its sprite
 * sheet plays. The options give the tint and a size multiplier.
 */
public class ElementalFierySmokeParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;
    /**
     * Kept so growth is measured from the spawn size rather than compounding.
     */
    private final float startSize;

    protected ElementalFierySmokeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, ElementalFierySmokeParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.gravity = 0.0F;
        // Speed drops to 90% each tick: 0.2 becomes 0.18.
        this.friction = 0.9F;
        this.hasPhysics = false;
        // Between 20 and 34 ticks.
        this.lifetime = 20 + this.random.nextInt(15);
        // Random 0.4 to 0.6 times the options' scale; scale 2 gives 0.8 to 1.2.
        this.startSize = (0.4F + this.random.nextFloat() * 0.2F) * options.scale();
        this.quadSize = this.startSize;
        // The tint is taken from the options as given and is not clamped here.
        this.rCol = options.r();
        this.gCol = options.g();
        this.bCol = options.b();
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Read after super.tick has advanced age, so it runs from just above 0 up to 1.
        float progress = (float) this.age / this.lifetime;
        // Progress 0.5 gives 1.25 times the start size.
        this.quadSize = this.startSize * (1.0F + progress * 0.5F);
        // Fades from fully opaque to zero at the end of life; progress 0.25 gives alpha 0.75.
        this.alpha = 1.0F - progress;
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<ElementalFierySmokeParticleOptions>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(ElementalFierySmokeParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // Passes the spawn speeds and the options through unchanged.
            return new ElementalFierySmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options, this.sprites);
        }
    }
}
