/*
 * Client particle that circles an entity named by id in CustomStormParticleOptions. The
 * constructor fixes a random start angle, spin rate and lifetime, and places the particle on its
 * orbit at once. Each tick then widens the radius by the expansion, recomputes the orbit point
 * from the entity's current position, and fades alpha linearly. The particle removes itself when
 * its life runs out or the entity cannot be found in the client level; an id of -1 has no entity,
 * so that particle is removed on its first tick. The sprite is picked once at random and is never
 * animated.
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

/**
 * Storm streak circling an entity like OrbitingWaterParticle: a tinted sprite from its sprite set,
 * fading out over its life.
 */
public class CustomStormParticle extends TextureSheetParticle
{
    /**
     * Entity to orbit, or -1 for none.
     */
    private final int entityId;
    private final float width;
    private final float height;
    /**
     * Start angle in degrees, from 0 to 360.
     */
    private final float initialYRot;
    /**
     * Degrees turned per tick of age; the sign sets the direction.
     */
    private final float rotateByAge;
    /**
     * Radius added each tick when positive.
     */
    private final float expansion;
    /**
     * Orbit radius, which starts at width and grows by expansion.
     */
    private float currentWidth;

    protected CustomStormParticle(ClientLevel level, double x, double y, double z, CustomStormParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);
        this.entityId = options.entityid();
        this.width = options.width();
        this.height = options.height();
        this.expansion = options.expansion();
        this.currentWidth = this.width;
        this.gravity = 0.0F;
        this.hasPhysics = false;
        // Between 20 and 39 ticks.
        this.lifetime = 20 + this.random.nextInt(20);
        this.initialYRot = this.random.nextFloat() * 360.0F;
        // 10 to 20 degrees per tick, clockwise or counter-clockwise at random.
        this.rotateByAge = (10.0F + this.random.nextFloat() * 10.0F) * (this.random.nextBoolean() ? -1.0F : 1.0F);
        this.quadSize = 0.15F + this.random.nextFloat() * 0.1F;
        // One random sprite for the whole life; tick never changes it.
        this.pickSprite(sprites);
        // Colour components above 1 brighten the tint; they are clamped to what can be drawn.
        this.rCol = Mth.clamp(options.r(), 0.0F, 1.0F);
        this.gCol = Mth.clamp(options.g(), 0.0F, 1.0F);
        this.bCol = Mth.clamp(options.b(), 0.0F, 1.0F);
        this.alpha = 0.8F;

        // Starting on the orbit, with the previous position set to match, stops the first frame
        // from streaking in from the spawn point.
        Vec3 pos = this.getOrbitPosition();
        this.setPos(pos.x, pos.y, pos.z);
        this.xo = pos.x;
        this.yo = pos.y;
        this.zo = pos.z;
    }

    private Entity getFromEntity()
    {
        // -1 means no entity. Any other id is looked up in the client level, and the lookup can
        // also return null.
        return this.entityId == -1 ? null : this.level.getEntity(this.entityId);
    }

    private Vec3 getOrbitPosition()
    {
        Entity from = this.getFromEntity();
        // Only the constructor can reach the fallback centre with a missing entity, because tick
        // removes the particle first.
        Vec3 center = from == null ? new Vec3(this.x, this.y, this.z) : from.position();
        // Bobs up and down by up to 0.5 blocks, with a full cycle about every 42 ticks (2π over
        // 0.15).
        double yOffset = Math.sin(this.age * 0.15D) * 0.5D;
        // The offset sits currentWidth out along z and is turned about the y axis. Starting at 90
        // degrees and turning 15 per tick, age 2 puts it at 120 degrees.
        return center.add(new Vec3(0.0D, this.height + yOffset, this.currentWidth).yRot((float) Math.toRadians(this.initialYRot + this.rotateByAge * this.age)));
    }

    @Override
    public void tick()
    {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The radius grows before the age check; a zero or negative expansion leaves it fixed.
        if (this.expansion > 0.0F) this.currentWidth += this.expansion;

        // Compares the old age, then advances it. A despawned or unloaded entity also ends the
        // particle.
        if (this.age++ >= this.lifetime || this.getFromEntity() == null)
        {
            this.remove();
            return;
        }
        Vec3 pos = this.getOrbitPosition();
        this.setPos(pos.x, pos.y, pos.z);
        // Linear fade from 0.8: age 10 of 20 gives 0.4.
        this.alpha = 0.8F * (1.0F - (float) this.age / this.lifetime);
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Factory implements ParticleProvider<CustomStormParticleOptions>
    {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(CustomStormParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The spawn position feeds only the fallback centre; the speeds are ignored.
            return new CustomStormParticle(level, x, y, z, options, this.sprites);
        }
    }
}
