/*
 * Draws a particle that circles an entity at a set height, bobbing up and down and optionally
 * spiraling outward. The constructor picks a random start angle, spin speed and direction, then
 * places the particle on its orbit. Each tick widens the orbit by the expansion amount, advances
 * the age and recomputes the position from the entity's current position. The particle removes
 * itself when its lifetime ends or when the entity is no longer found, and the nested factory
 * builds particles from the options' width, height, entity id and expansion.
 */
package com.lanraria.somakespells.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class OrbitingWaterParticle extends TextureSheetParticle
{
    private final int EntityId;
    private final float width;
    private final float height;
    private final float initialYRot;
    private final float rotateByAge;
    private final float expansion;
    private float currentWidth;

    public OrbitingWaterParticle(ClientLevel world, double x, double y, double z, float width, float height, int EntityId, SpriteSet sprites, float expansion)
    {
        super(world, x, y, z);
        this.EntityId = EntityId;
        this.gravity = 0.0F;
        // The lifetime is 20 to 39 ticks.
        this.lifetime = 20 + this.random.nextInt(20);

        this.initialYRot = this.random.nextFloat() * 360.0F;
        // The spin is 10 to 20 degrees per tick in a random direction. For example, 15 degrees per
        // tick completes a full turn in 24 ticks.
        this.rotateByAge = (10.0F + this.random.nextFloat() * 10.0F) * (this.random.nextBoolean() ? -1.0F : 1.0F);
        this.width = width;
        this.height = height;
        this.expansion = expansion;
        this.currentWidth = width;
        this.pickSprite(sprites);

        Vec3 vec3 = this.getOrbitPosition();
        this.setPos(vec3.x, vec3.y, vec3.z);
        this.xo = vec3.x;
        this.yo = vec3.y;
        this.zo = vec3.z;
    }

    public Vec3 getEntityPosition()
    {
        Entity FromEntity = getFromEntity();
        if (FromEntity != null) return FromEntity.position();
        // If the entity is missing, the particle's own current position becomes the orbit center.
        return new Vec3(this.x, this.y, this.z);
    }

    public Entity getFromEntity()
    {
        return this.EntityId == -1 ? null : this.level.getEntity(this.EntityId);
    }

    public Vec3 getOrbitPosition()
    {
        Vec3 dinoPos = getEntityPosition();
        // The particle bobs ±0.5 blocks, with a period of about 42 ticks (2π / 0.15).
        double yOffset = Math.sin(age * 0.15) * 0.5;
        // The angle grows linearly with age, and the width offset along z is rotated about the
        // vertical axis to place the particle on the circle.
        Vec3 vec3 = new Vec3(0.0D, height + yOffset, currentWidth).yRot((float) Math.toRadians(initialYRot + rotateByAge * age));
        return dinoPos.add(vec3);
    }

    @Override
    public void tick()
    {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The expansion is added before the position update, so after n ticks the width is width +
        // n × expansion. A zero or negative expansion leaves the width fixed.
        if (expansion > 0.0f) currentWidth += expansion;

        if (this.age++ >= this.lifetime)
        {
            this.remove();
        } else
        {
            Vec3 vec3 = this.getOrbitPosition();
            this.setPos(vec3.x, vec3.y, vec3.z);
            Entity FromEntity = this.getFromEntity();
            // The position is still set this tick when the entity is gone, and the particle is
            // removed right after.
            if (FromEntity == null) this.remove();
        }
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @OnlyIn(Dist.CLIENT)
    public static class Factory implements ParticleProvider<OrbitingWaterParticleOptions>
    {
        private final SpriteSet sprites;

        public Factory(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(OrbitingWaterParticleOptions data, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The speed arguments are ignored, because motion comes from the orbit alone.
            return new OrbitingWaterParticle(level, x, y, z, data.width(), data.height(), data.entityid(), this.sprites, data.expansion());
        }
    }
}
