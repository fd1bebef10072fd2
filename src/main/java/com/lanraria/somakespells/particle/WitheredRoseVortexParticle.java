/*
 * Draws a petal particle on the client that spirals up a narrowing cone around an anchor entity,
 * as one of three strands spaced 120 degrees apart. Each tick, orbitPosition derives the position
 * from age, height and the anchor's current position. When the anchor is a
 * WitheredRoseVortexEntity, the retreat value it reports pulls the petal down and in toward the
 * anchor, fades it and shrinks it. Tick also extends the petal's lifetime once that entity passes
 * its total lifetime, so petals can finish retreating before removal. Light is given a floor so
 * petals stay visible in the dark.
 */
package com.lanraria.somakespells.particle;

import com.lanraria.somakespells.entity.WitheredRoseVortexEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class WitheredRoseVortexParticle extends TextureSheetParticle
{
    private final int entityId;
    private final float radius;
    private final float baseHeight;
    private final float angularVelocity;
    private final float ascent;
    private final float jitter;
    private final int strand;
    private final SpriteSet sprites;
    private final float phaseOffset;
    private final float verticalNoise;
    private final float baseSize;
    private final float spin;

    protected WitheredRoseVortexParticle(ClientLevel level, double x, double y, double z, WitheredRoseVortexParticleOptions options, SpriteSet sprites)
    {
        super(level, x, y, z);

        this.entityId = options.entityId();
        // At jitter 1, radius and ascent vary by ±10%, angular velocity by ±9%, and height by
        // ±0.11 blocks.
        this.radius = options.radius() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.20F * options.jitter());
        this.baseHeight = options.height() + (this.random.nextFloat() - 0.5F) * 0.22F * options.jitter();
        this.angularVelocity = options.angularVelocity() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.18F * options.jitter());
        this.ascent = options.ascent() * (1.0F + (this.random.nextFloat() - 0.5F) * 0.20F * options.jitter());
        this.jitter = options.jitter();
        // floorMod maps any strand value, negatives included, into 0 to 2. For example, -1 becomes
        // 2, which gives a base phase of 240 degrees.
        this.strand = Math.floorMod(options.strand(), 3);
        this.sprites = sprites;
        this.phaseOffset = this.strand * 120.0F + this.random.nextFloat() * 24.0F;
        this.verticalNoise = this.random.nextFloat() * Mth.TWO_PI;
        this.gravity = 0.0F;
        this.friction = 1.0F;
        this.hasPhysics = false;
        // A base life of 24 to 35 ticks is scaled by lifeScale, rounded up and floored at 12.
        this.lifetime = Math.max(12, Mth.ceil((24 + this.random.nextInt(12)) * options.lifeScale()));
        this.baseSize = options.scale() * (0.78F + this.random.nextFloat() * 0.34F);
        this.quadSize = this.baseSize;

        this.roll = this.random.nextFloat() * Mth.TWO_PI;
        this.spin = (this.random.nextFloat() - 0.5F) * 0.28F;
        this.alpha = 0.94F;

        // One random value interpolates all three channels, so crimson petals stay on a consistent
        // red hue. Otherwise the tint is white and the sprite's colors are kept.
        if (options.crimson())
        {
            float tint = this.random.nextFloat();
            this.rCol = Mth.lerp(tint, 0.48F, 0.82F);
            this.gCol = Mth.lerp(tint, 0.035F, 0.12F);
            this.bCol = Mth.lerp(tint, 0.08F, 0.19F);
        }
        else
        {
            this.rCol = 1.0F;
            this.gCol = 1.0F;
            this.bCol = 1.0F;
        }

        this.pickSprite(sprites);
        Vec3 position = this.orbitPosition(0.0F);
        this.setPos(position.x, position.y, position.z);
        this.xo = position.x;
        this.yo = position.y;
        this.zo = position.z;
    }

    private Entity anchor()
    {
        // Any negative id means the petal has no anchor.
        return this.entityId < 0 ? null : this.level.getEntity(this.entityId);
    }

    private Vec3 orbitPosition(float partialAge)
    {
        Entity anchor = this.anchor();

        if (anchor == null)
        {
            return new Vec3(this.x, this.y, this.z);
        }
        float localAge = this.age + partialAge;
        float progress = Mth.clamp(localAge / this.lifetime, 0.0F, 1.0F);

        // The cone narrows with height and collapses toward the anchor while the vortex retreats.
        double height = this.baseHeight + localAge * this.ascent;
        // Cone progress reaches 1 at a height of 6.4 blocks, and the radius factor runs from 1.08
        // at the base to 0.24 there. For example, a height of 3.2 gives a factor of 0.66.
        double coneProgress = Mth.clamp((float) (height / 6.4D), 0.0F, 1.0F);
        double coneRadius = this.radius * Mth.lerp((float) coneProgress, 1.08F, 0.24F);
        coneRadius += Math.sin(this.verticalNoise + localAge * 0.34F) * 0.12F * this.jitter;
        // The radius swells in mid-life: the factor is 0.88 at birth and at the end, and 1.0
        // halfway through.
        coneRadius *= 0.88D + 0.12D * Math.sin(progress * Math.PI);
        float retreat = retreatProgress(anchor, partialAge);
        // The height uses the squared retreat value, so its drop comes in later than the radius
        // collapse, which uses the retreat value linearly.
        float retreatEase = retreat * retreat;
        coneRadius *= Mth.lerp(retreat, 1.0F, 0.04F);
        // During retreat the height is pulled toward a point just above the anchor: 0.08 plus 4%
        // of the base height.
        height = Mth.lerp(retreatEase, (float) height, 0.08F + this.baseHeight * 0.04F);

        // Each block of height adds 19 degrees of turn, which twists each strand into a spiral
        // instead of flat rings.
        float angle = this.phaseOffset + localAge * this.angularVelocity + (float) height * 19.0F;
        double y = height + Math.sin(this.verticalNoise + localAge * 0.22F) * 0.08F * this.jitter;

        // The 0.08 minimum radius keeps petals off the axis even when fully retreated.
        return anchor.position().add(new Vec3(0.0D, y, Math.max(0.08D, coneRadius)).yRot((float) Math.toRadians(angle)));
    }

    @Override
    public void tick()
    {
        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // The old roll is saved so rendering can interpolate the roll between ticks.
        this.oRoll = this.roll;

        Entity anchor = this.anchor();

        if (anchor instanceof WitheredRoseVortexEntity vortex && vortex.tickCount >= vortex.getTotalLifetime())
        {
            // Once the vortex entity's own lifetime has passed, the petal stays alive until at
            // least 16 ticks beyond it. For example, a total of 100 at tickCount 104 gives 13 more
            // ticks. The lifetime is only ever raised here, never shortened.
            int remainingRetreatTicks = Math.max(1, vortex.getTotalLifetime() + 16 - vortex.tickCount + 1);
            this.lifetime = Math.max(this.lifetime, this.age + remainingRetreatTicks);
        }

        // The petal is also removed when the anchor is not found.
        if (this.age++ >= this.lifetime || anchor == null)
        {
            this.remove();
            return;
        }
        Vec3 position = this.orbitPosition(0.0F);
        this.setPos(position.x, position.y, position.z);
        this.roll += this.spin;
        this.setSpriteFromAge(this.sprites);

        // Alpha ramps in over the first 4 ticks and out over the last 8, then is scaled by one
        // minus the retreat value. For example, age 2 with no retreat gives 0.94 × 0.5 = 0.47.
        float fadeIn = Mth.clamp(this.age / 4.0F, 0.0F, 1.0F);
        float fadeOut = Mth.clamp((this.lifetime - this.age) / 8.0F, 0.0F, 1.0F);
        float retreat = retreatProgress(anchor, 0.0F);
        float retreatFade = 1.0F - retreat;
        this.alpha = 0.94F * Math.min(fadeIn, fadeOut) * retreatFade;
        // The size eases to 90% over the final 8 ticks and down to 42% at full retreat.
        this.quadSize = this.baseSize * (0.90F + 0.10F * fadeOut) * Mth.lerp(retreat, 1.0F, 0.42F);

        // At a retreat of 0.995 or more the alpha is at most about 0.005, so the petal is removed
        // instead of drawn.
        if (retreat >= 0.995F)
        {
            this.remove();
        }
    }

    private static float retreatProgress(Entity anchor, float partialTick)
    {
        // Only the withered rose vortex entity supplies a retreat value. Any other anchor gives 0,
        // which leaves the cone, alpha and size unaffected.
        if (anchor instanceof WitheredRoseVortexEntity vortex)
        {
            return vortex.getPetalRetreatProgress(partialTick);
        }
        return 0.0F;
    }

    @Override
    public ParticleRenderType getRenderType()
    {
        return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
    }

    @Override
    protected int getLightColor(float partialTick)
    {
        // Packed light holds block light in the low 16 bits and sky light in the high 16 bits.
        // Each is raised to a floor of 160 and 96 respectively, so petals stay visible in dark
        // places while brighter light still passes through.
        int packed = super.getLightColor(partialTick);
        int block = Math.max(packed & 0xFFFF, 160);
        int sky = Math.max((packed >> 16) & 0xFFFF, 96);
        return block | (sky << 16);
    }

    public static class Provider implements ParticleProvider<WitheredRoseVortexParticleOptions>
    {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites)
        {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(WitheredRoseVortexParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed)
        {
            // The spawn coordinates only seed the position, and the constructor moves the petal
            // onto its orbit at once when the anchor is found.
            return new WitheredRoseVortexParticle(level, x, y, z, options, this.sprites);
        }
    }
}
