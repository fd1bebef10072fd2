/* Stand-in for Minecraft's LavaParticle: a lava spark thrown upward that falls back under gravity and shrinks. */
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * There is no tick override here, so the spark spawns no smoke; Minecraft's lava particle adds
 * smoke while it lives, less often as it ages.
 */
public class LavaParticle extends TextureSheetParticle {
    LavaParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z, 0.0, 0.0, 0.0);
        this.gravity = 0.75F;
        this.friction = 0.999F;
        this.xd *= 0.8F;
        this.yd *= 0.8F;
        this.zd *= 0.8F;
        this.yd = random.nextFloat() * 0.4F + 0.05F;
        this.quadSize *= random.nextFloat() * 2.0F + 0.2F;
        this.lifetime = (int) (16.0 / (random.nextDouble() * 0.8 + 0.2));
    }

    @Override
    public float getQuadSize(float partialTick) {
        float progress = (age + partialTick) / lifetime;
        return quadSize * (1.0F - progress * progress);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprite;

        public Provider(SpriteSet sprite) {
            this.sprite = sprite;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            LavaParticle particle = new LavaParticle(level, x, y, z);
            particle.pickSprite(sprite);
            return particle;
        }
    }
}
