/* Stand-in for Minecraft's DustParticle: a mote of dust in the options' colour and scale that drifts a little and fades out. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;

/**
 * The colour is copied exactly, whereas Minecraft scales each channel by a random factor, and
 * speedUpWhenYMotionIsBlocked stays off here, unlike Minecraft.
 */
public class DustParticle extends TextureSheetParticle {
    DustParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, DustParticleOptions options) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        this.friction = 0.96F;
        this.xd = xd * 0.1F + xSpeed;
        this.yd = yd * 0.1F + ySpeed;
        this.zd = zd * 0.1F + zSpeed;
        setColor(options.getColor().x(), options.getColor().y(), options.getColor().z());
        this.quadSize *= 0.75F * options.getScale();
        this.lifetime = Math.max(1, (int) (8.0 / (random.nextDouble() * 0.8 + 0.2) * options.getScale()));
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<DustParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(DustParticleOptions options, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            DustParticle particle = new DustParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, options);
            particle.pickSprite(sprites);
            return particle;
        }
    }
}
