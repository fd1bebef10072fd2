/*
 * Client particle that draws a blood slash from BloodSlashParticleOptions. The Provider builds one
 * per spawn, the constructor turns the options into size, drift and roll, and tick moves the
 * particle through the parent tick and then sets the sprite frame from age until the six-tick
 * lifetime ends. The spawn speed arguments never reach the particle; drift comes only from the
 * options' direction.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Blood slash drawn over a struck target. It plays its sprite sheet once, drifting a little along
 * (xf, yf, zf); mirror flips the arc and vertical stands it upright.
 */
public class BloodSlashParticle extends TextureSheetParticle
{
    /**
     * Kept so tick can pick the frame for each age.
     */
    private final SpriteSet sprites;

    protected BloodSlashParticle(ClientLevel level, double x, double y, double z, BloodSlashParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        this.gravity = 0.0F;
        this.friction = 0.8F;
        this.hasPhysics = false;
        // setSpriteFromAge picks the frame from age over this lifetime, so the whole sheet plays
        // within six ticks.
        this.lifetime = 6;
        // Scale 1.0 gives a quad of 1.5; scale 2.0 gives 3.0.
        this.quadSize = 1.5F * options.scale();
        // The direction is scaled to a slow drift: xf 1.0 gives 0.05 blocks per tick, and friction
        // 0.8 cuts that to 0.04 after one tick.
        this.xd = options.xf() * 0.05F;
        this.yd = options.yf() * 0.05F;
        this.zd = options.zf() * 0.05F;
        // A quarter turn stands the slash upright; a half turn mirrors it.
        this.roll = (options.vertical() ? Mth.PI * 0.5F : 0.0F) + (options.mirror() ? Mth.PI : 0.0F);
        // Setting oRoll to match keeps the first frame from interpolating in from zero roll.
        this.oRoll = this.roll;
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        super.tick();
        // Runs after super.tick has advanced age, so the frame tracks the new age.
        this.setSpriteFromAge(this.sprites);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        // Translucent sheet, so the sprite's alpha is blended.
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick)
    {
        // Packed full block and sky light, so the slash draws at full brightness even in darkness.
        return 0xF000F0;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<BloodSlashParticleOptions>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(BloodSlashParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The speed arguments are dropped; motion comes from the options.
            return new BloodSlashParticle(level, x, y, z, options, this.sprites);
        }
    }
}
