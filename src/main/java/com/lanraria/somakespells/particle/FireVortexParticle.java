/*
 * Draws a fire particle on the client that circles an anchor entity, rising and narrowing as it
 * ages. The constructor randomizes the orbit settings from the options, scaled by jitter, and then
 * places the particle at its first orbit point. Each tick recomputes the position from the
 * anchor's current position and the particle's age rather than from a velocity, so the particle
 * follows the entity as it moves. The particle removes itself when its lifetime ends or when the
 * anchor is not found in the level, and the nested provider builds one particle per spawn request
 * from a shared sprite set.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class FireVortexParticle extends TextureSheetParticle
{
    private final int entityId;
    private final float radius;
    private final float baseHeight;
    private final float angularVelocity;
    private final float ascent;
    private final SpriteSet sprites;
    /**
     * Random start angle in degrees, so particles from one burst spread around the circle instead
     * of stacking.
     */
    private final float spinOffset;
    /**
     * Random phase in radians, shared by the radius and height wobble sines.
     */
    private final float verticalNoise;
    private final float jitter;
    private final int elementMode;

    protected FireVortexParticle(ClientLevel level, double x, double y, double z, FireVortexParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.entityId = options.entityid();
        this.jitter = options.jitter();
        // Each random factor is centered on 1. At jitter 1 the radius varies by ±15%, so radius 2
        // lands between 1.7 and 2.3, and jitter 0 leaves the option values unchanged.
        this.radius = options.radius() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.30F * this.jitter);
        this.baseHeight = options.height() + (this.random.nextFloat() - 0.5F) * 0.35F * this.jitter;
        this.angularVelocity = options.angularVelocity() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.40F * this.jitter);
        this.ascent = options.ascent() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.35F * this.jitter);
        this.sprites = sprites;
        this.elementMode = options.elementMode();
        this.spinOffset = this.random.nextFloat() * 360.0F;
        this.verticalNoise = this.random.nextFloat() * Mth.TWO_PI;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        // A base life of 18 to 27 ticks is scaled by lifeScale, rounded up and floored at 8. For
        // example, lifeScale 0.3 with a roll of 20 gives ceil(6) = 6, which is raised to 8.
        this.lifetime = Math.max(8, Mth.ceil((18 + this.random.nextInt(10)) * options.lifeScale()));
        this.quadSize = options.scale() * (0.72F + this.random.nextFloat() * (0.30F + 0.18F * this.jitter));
        this.hasPhysics = false;

        // Soul and infernal modes use a white tint so the sprite keeps its own colors. The normal
        // mode tints toward orange, with random green and a little blue.
        if (this.elementMode == FireVortexParticleOptions.ELEMENT_SOUL || this.elementMode == FireVortexParticleOptions.ELEMENT_INFERNAL)
        {
            this.rCol = 1.0F;
            this.gCol = 1.0F;
            this.bCol = 1.0F;
        }
        else
        {
            this.rCol = 1.0F;
            this.gCol = 0.45F + this.random.nextFloat() * 0.25F;
            this.bCol = 0.05F + this.random.nextFloat() * 0.08F;
        }
        this.alpha = 0.88F;
        // The previous position is copied along with the current one, so the first frame does not
        // interpolate from the raw spawn coordinates.
        this.pickSprite(sprites);
        Vec3 pos = getOrbitPosition(0.0F);
        this.setPos(pos.x, pos.y, pos.z);
        this.xo = pos.x;
        this.yo = pos.y;
        this.zo = pos.z;
    }

    private Entity getAnchor()
    {
        // An id of -1 means the particle has no anchor.
        return this.entityId == -1 ? null : this.level.getEntity(this.entityId);
    }

    private Vec3 getOrbitPosition(float partialAge)
    {
        Entity anchor = this.getAnchor();

        // Without an anchor the particle stays where it is.
        if (anchor == null)
        {
            return new Vec3(this.x, this.y, this.z);
        }
        float age = this.age + partialAge;
        float progress = age / this.lifetime;
        // The taper shrinks the radius over the particle's life, from 1.05 at birth to 0.25 at the
        // end. The clamp keeps the value in [0.20, 1.10].
        double taper = Mth.clamp(1.05F - progress * 0.80F, 0.20F, 1.10F);
        // A sine wobble scaled by jitter is added to the radius, and the 0.12 floor keeps the
        // particle off the vertical axis.
        double noisyRadius = Math.max(0.12, this.radius * taper + Math.sin(this.verticalNoise + age * 0.32F) * 0.14F * this.jitter);
        double yOffset = this.baseHeight + age * this.ascent + Math.sin(this.verticalNoise + age * 0.18F) * 0.18F * this.jitter;
        float angle = this.spinOffset + age * this.angularVelocity;

        // The offset (0, y, r) is rotated about the vertical axis by the angle, converted from
        // degrees to radians, which puts the particle on a circle around the anchor's position.
        return anchor.position().add(new Vec3(0.0D, yOffset, noisyRadius).yRot((float) Math.toRadians(angle)));
    }

    @Override
    public void tick()
    {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;

        // Age is compared before it is incremented. The particle is also removed as soon as the
        // anchor entity can no longer be found.
        if (this.age++ >= this.lifetime || this.getAnchor() == null)
        {
            this.remove();
            return;
        }
        Vec3 pos = this.getOrbitPosition(0.0F);
        this.setPos(pos.x, pos.y, pos.z);
        this.setSpriteFromAge(this.sprites);
        // Alpha fades linearly from 0.88 toward 0.20 over the particle's life. The size shrinks by
        // 1.5% per tick, so after 20 ticks it is about 0.985^20 ≈ 0.74 of the start.
        float fade = 1.0F - (float) this.age / (float) this.lifetime;
        this.alpha = 0.20F + fade * 0.68F;
        this.quadSize *= 0.985F;
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick)
    {
        // A fixed packed light of 240 block light and 0 sky light makes the flame look self-lit in
        // darkness.
        return 0xF0;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<FireVortexParticleOptions>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(FireVortexParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The speed arguments are ignored, because motion comes only from the orbit computed
            // each tick.
            return new FireVortexParticle(level, x, y, z, options, this.sprites);
        }
    }
}
