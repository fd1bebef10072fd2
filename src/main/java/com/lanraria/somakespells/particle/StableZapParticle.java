/*
 * A client-side zap that walks a straight line from its spawn point to a destination, one step per
 * tick, over its lifetime. It adds a random sideways jitter that is zero at both ends and widest
 * halfway. The options supply destination, lifetime, size, jitter width and tint, and the provider
 * ignores the spawner's speed. Its tick replaces the base tick entirely, so it has no velocity,
 * gravity or friction, and each position is computed from scratch.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Zap that runs from where it is spawned to its destination over its lifetime, straying sideways
 * by up to its instability on the way but never at either end; tinted and full-bright.
 */
public class StableZapParticle extends TextureSheetParticle
{
    private final SpriteSet sprites;
    private final Vec3 start;
    private final Vec3 destination;
    private final float instability;

    protected StableZapParticle(ClientLevel level, double x, double y, double z, StableZapParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.sprites = sprites;
        // The spawn point is kept as the fixed start of the line, because the live position is
        // overwritten every tick.
        this.start = new Vec3(x, y, z);
        this.destination = options.destination();
        this.instability = options.instability();
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // The lower bound of 1 keeps progress from dividing by zero, and it means a negative
        // lifetime still lives one tick.
        this.lifetime = Math.max(1, options.lifetime());
        this.quadSize = 0.5F * options.scale();
        this.setColor(options.r(), options.g(), options.b());
        this.setSpriteFromAge(sprites);
    }

    @Override
    public void tick()
    {
        // Saving the previous position lets rendering interpolate between the last spot and the
        // new one.
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // age is compared before it is incremented, so the zap lives exactly lifetime ticks and is
        // then removed.
        if (this.age++ >= this.lifetime)
        {
            this.remove();
            return;
        }
        // progress is computed after the increment, so the first tick gives 1/lifetime and the
        // last gives 1, landing on the destination.
        float progress = (float) this.age / this.lifetime;
        // The stray swells to its full width halfway and is gone again at the destination.
        float stray = this.instability * Mth.sin(progress * Mth.PI);
        // The offsets are drawn fresh on each axis every tick. For example, with lifetime 10 and
        // instability 0.4, tick 5 has progress 0.5, and each axis is offset by up to ±0.4.
        Vec3 at = this.start.lerp(this.destination, progress).add(
                (this.random.nextFloat() * 2.0F - 1.0F) * stray,
                (this.random.nextFloat() * 2.0F - 1.0F) * stray,
                (this.random.nextFloat() * 2.0F - 1.0F) * stray);
        this.setPos(at.x, at.y, at.z);
        // The frame follows age, so the sheet plays once across the trip.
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
        // Full-bright packed light, so the tint shows at the same strength everywhere.
        return 0xF000F0;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<StableZapParticleOptions>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(StableZapParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The spawner's speed is ignored, and the path comes only from the options.
            return new StableZapParticle(level, x, y, z, options, this.sprites);
        }
    }
}
