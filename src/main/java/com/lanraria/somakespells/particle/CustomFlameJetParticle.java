/*
 * Client flame particle that keeps the speed it is spawned with, loses a little of it each tick
 * through friction, and shrinks linearly to nothing over a random lifetime. tick runs the parent
 * movement first, then sets size and sprite frame from the new age. The nested Factory builds one
 * per spawn and passes the speeds through.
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
 * Jet flame: keeps the speed it is spawned with, slows a little each tick and shrinks to nothing
 * while its sprite sheet plays.
 */
public class CustomFlameJetParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;
    /**
     * Kept so the size can be scaled down from it each tick.
     */
    private final float startSize;

    protected CustomFlameJetParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.xd = xSpeed;
        this.yd = ySpeed;
        this.zd = zSpeed;
        this.gravity = 0.0F;
        // Speed falls by 4% each tick: 0.5 becomes 0.48 after one tick.
        this.friction = 0.96F;
        this.hasPhysics = false;
        // Between 10 and 15 ticks.
        this.lifetime = 10 + this.random.nextInt(6);
        // Ranges from 0.30 up to just under 0.45.
        this.startSize = 0.3F + this.random.nextFloat() * 0.15F;
        this.quadSize = this.startSize;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Computed after super.tick has advanced age: with start 0.4 and lifetime 10, age 5 gives
        // 0.2 and age 10 gives 0.
        this.quadSize = this.startSize * (1.0F - (float) this.age / this.lifetime);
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
    public static class Factory implements ParticleProvider<SimpleParticleType>
    {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The spawn speeds become the jet's direction and speed.
            return new CustomFlameJetParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites);
        }
    }
}
