/*
 * Carries an explosion position and radius to the receiving side, where a layered water-and-spark
 * particle burst is drawn in the player's level. The codec pair writes and reads the record in the
 * fixed order x, y, z, radius. handle queues the drawing through enqueueWork so spawnExplosion
 * runs on the main game thread instead of the network thread. spawnExplosion derives particle
 * counts and speeds from the radius and draws five bursts one after another. randomBurstOffset
 * keeps the water spray from starting at the exact centre.
 */
package com.lanraria.somakespells.network;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record WaterBallExplosionVfxPacket(double x, double y, double z, float radius) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<WaterBallExplosionVfxPacket> TYPE = new CustomPacketPayload.Type(
            ResourceLocation.fromNamespaceAndPath("somakespells", "water_ball_explosion_vfx"));
    /**
     * Decoding goes through the buffer constructor, so its read order must match write exactly:
     * three doubles then a float, 28 bytes in all.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WaterBallExplosionVfxPacket> STREAM_CODEC = CustomPacketPayload.codec(
            (WaterBallExplosionVfxPacket packet, RegistryFriendlyByteBuf buffer) -> packet.write(buffer),
            (RegistryFriendlyByteBuf buffer) -> new WaterBallExplosionVfxPacket(buffer));

    public WaterBallExplosionVfxPacket(Vec3 pos, float radius) {
        this(pos.x, pos.y, pos.z, radius);
    }

    public WaterBallExplosionVfxPacket(RegistryFriendlyByteBuf buffer) {
        this(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat());
    }

    private void write(RegistryFriendlyByteBuf buffer) {
        buffer.writeDouble(this.x);
        buffer.writeDouble(this.y);
        buffer.writeDouble(this.z);
        buffer.writeFloat(this.radius);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(WaterBallExplosionVfxPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // With no player or no level on the context, the packet is dropped and no particles
            // are spawned.
            if (player == null || player.level() == null) {
                return;
            }
            spawnExplosion(player.level(), new Vec3(packet.x(), packet.y(), packet.z()), packet.radius());
        });
    }

    private static void spawnExplosion(Level level, Vec3 pos, float radius) {
        SparkParticleOptions sparks = new SparkParticleOptions(0.15F, 0.45F, 0.95F);
        // Worked example for radius 2: speed = (0.06 + 0.02) * 2.15 = 0.172, sparkDensity = 28 +
        // 28 = 56, waterPrimarySpeed = 0.172 * 2.35 ≈ 0.404, waterDensity = 96 + 72 = 168.
        float speed = (0.06F + 0.01F * radius) * 2.15F;
        int sparkDensity = 28 + (int) (14.0F * radius);
        float waterPrimarySpeed = speed * 2.35F;
        float waterSecondarySpeed = 2.1F;
        int waterDensity = 96 + (int) (36.0F * radius);
        double x = pos.x;
        double y = pos.y;
        double z = pos.z;

        // Short-lived core spark burst
        for (int i = 0; i < sparkDensity; i += 2) {
            // The loop steps by two, so it spawns half of sparkDensity, 28 sparks for radius 2.
            Vec3 posOffset = Utils.getRandomVec3(1.0).scale(radius * 0.28F);
            Vec3 motion = posOffset.normalize().scale(speed * 0.32F);
            motion = motion.add(Utils.getRandomVec3(0.14F));
            // The true argument is addParticle's force flag, so unlike the other bursts these core
            // sparks are asked to show even where particles would normally be culled.
            level.addParticle(sparks, true, x + posOffset.x, y + posOffset.y, z + posOffset.z,
                    motion.x, motion.y, motion.z);
        }

        // Inner spark burst
        for (int i = 0; i < sparkDensity; i += 2) {
            Vec3 posOffset = Utils.getRandomVec3(radius).scale(0.12F);
            // Outward speed is a fixed 0.55 whatever the radius; for a zero offset, normalize
            // yields the zero vector and only the random jitter moves the spark.
            Vec3 motion = posOffset.normalize().scale(0.55);
            motion = motion.add(Utils.getRandomVec3(0.1F));
            level.addParticle(sparks, x + posOffset.x * 0.5, y + posOffset.y * 0.5, z + posOffset.z * 0.5,
                    motion.x, motion.y, motion.z);
        }

        // Outward water spray with occasional bubble pops
        for (int i = 0; i < waterDensity; i += 2) {
            Vec3 posOffset = randomBurstOffset(radius * 0.55F, 0.18F);
            Vec3 motion = posOffset.normalize().scale(waterPrimarySpeed * 0.65F);
            // Every spray particle gets an extra upward push between 0.08 and 0.18 on top of its
            // outward motion and jitter.
            motion = motion.add(Utils.getRandomVec3(0.38F)).add(0.0, 0.08 + Math.random() * 0.1, 0.0);
            level.addParticle(ParticleTypes.SPLASH, x + posOffset.x, y + posOffset.y, z + posOffset.z,
                    motion.x, motion.y, motion.z);
            // Because i advances by two, i & 3 is zero on every other pass (0, 4, 8…), so half the
            // splashes also get a slower bubble pop.
            if ((i & 3) == 0) {
                level.addParticle(ParticleTypes.BUBBLE_POP, x + posOffset.x * 0.8, y + posOffset.y * 0.8, z + posOffset.z * 0.8,
                        motion.x * 0.7, motion.y * 0.7, motion.z * 0.7);
            }
        }

        // Wider, faster secondary splash burst
        for (int i = 0; i < waterDensity; i += 2) {
            Vec3 posOffset = randomBurstOffset(radius * 0.7F, 0.30F);
            // Speed here ignores the radius: 2.1 times a factor from 1.15 to 1.65 gives 2.415 to
            // 3.465.
            Vec3 motion = posOffset.normalize().scale(waterSecondarySpeed * (1.15 + Math.random() * 0.5));
            motion = motion.add(Utils.getRandomVec3(0.3F)).add(0.0, 0.08 + Math.random() * 0.10, 0.0);
            level.addParticle(ParticleTypes.SPLASH, x + posOffset.x, y + posOffset.y, z + posOffset.z,
                    motion.x, motion.y, motion.z);
            // A second splash at the same spot at 85% speed doubles this burst's particle count.
            level.addParticle(ParticleTypes.SPLASH, x + posOffset.x, y + posOffset.y, z + posOffset.z,
                    motion.x * 0.85, motion.y * 0.85, motion.z * 0.85);
        }

        // Horizontal ring of splashes from the center
        int centerBurstDensity = 36 + (int) (18.0F * radius);
        // This loop steps by one, so radius 2 gives 36 + 36 = 72 ring splashes, all starting at
        // the centre column.
        for (int i = 0; i < centerBurstDensity; i++) {
            double angle = Math.random() * Math.PI * 2.0;
            Vec3 outward = new Vec3(Math.cos(angle), 0.0, Math.sin(angle));
            Vec3 motion = outward.scale(waterPrimarySpeed * (0.75 + Math.random() * 0.35))
                    .add(Utils.getRandomVec3(0.18F))
                    .add(0.0, 0.10 + Math.random() * 0.12, 0.0);
            // Each ring splash is lifted 0.08 to 0.26 above the centre.
            level.addParticle(ParticleTypes.SPLASH, x, y + 0.08 + Math.random() * 0.18, z,
                    motion.x, motion.y, motion.z);
        }
    }

    /**
     * Scales a random vector by scale. If it is shorter than minLength, it is replaced with a
     * direction built from a random horizontal angle and a small vertical part, normalized and
     * stretched to between minLength and minLength + 0.35 * scale. For radius 2 in the primary
     * spray (scale 1.1, minLength 0.18), that is 0.18 to 0.565. This keeps the later normalize
     * call from getting a near-zero offset.
     */
    private static Vec3 randomBurstOffset(float scale, float minLength) {
        Vec3 posOffset = Utils.getRandomVec3(1.0).scale(scale);
        if (posOffset.length() < minLength) {
            double angle = Math.random() * Math.PI * 2.0;
            posOffset = new Vec3(Math.cos(angle), Utils.getRandomScaled(0.15F), Math.sin(angle))
                    .normalize()
                    .scale(minLength + Math.random() * scale * 0.35);
        }
        return posOffset;
    }
}
