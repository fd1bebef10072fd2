/*
 * Carries an explosion position, radius and element mode from server to client and turns them into
 * a purely visual burst of particles. The codec writes and reads the record fields in a fixed
 * order, and the handler queues work onto the main client thread. spawnExplosion then picks colors
 * and flame particles for the mode before emitting a ring, a smoke cloud, two spark layers and a
 * central puff, all as local addParticle calls.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.particle.ElementalFierySmokeParticleOptions;
import com.lanraria.somakespells.registries.ModParticles;

import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Clientbound particle-only effect for elemental fiery explosions.
 */
public record ElementalFieryExplosionPacket(double x, double y, double z, float radius, int elementMode) implements CustomPacketPayload {
    /**
     * Element modes; any value other than 1 or 2, including negatives, falls through to the
     * default fire look in every lookup below.
     */
    public static final int ELEMENT_FIRE = 0;
    public static final int ELEMENT_SOUL_FIRE = 1;
    public static final int ELEMENT_INFERNAL_FIRE = 2;

    public static final Type<ElementalFieryExplosionPacket> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("somakespells", "elemental_fiery_explosion"));
    public static final StreamCodec<RegistryFriendlyByteBuf, ElementalFieryExplosionPacket> STREAM_CODEC =
        CustomPacketPayload.codec(ElementalFieryExplosionPacket::write, ElementalFieryExplosionPacket::new);

    public ElementalFieryExplosionPacket(Vec3 pos, float radius, int elementMode) {
        this(pos.x, pos.y, pos.z, radius, elementMode);
    }

    /**
     * Reads three doubles, a float and an int in exactly the order write emits them; changing one
     * side without the other shifts every later field.
     */
    public ElementalFieryExplosionPacket(RegistryFriendlyByteBuf buf) {
        this(buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.readFloat(), buf.readInt());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(radius);
        buf.writeInt(elementMode);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Particle spawning is deferred to the main thread; if there is no player or level yet, the
     * packet is dropped silently.
     */
    public static void handle(ElementalFieryExplosionPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player == null || player.level() == null) {
                return;
            }
            spawnExplosion(player.level(), new Vec3(packet.x(), packet.y(), packet.z()), packet.radius(), packet.elementMode());
        });
    }

    private static void spawnExplosion(Level level, Vec3 pos, float radius, int elementMode) {
        float[] smokeColor = getSmokeColor(elementMode);
        float[] accentColor = getAccentColor(elementMode);
        ParticleOptions innerFlame = getInnerFlameParticle(elementMode);
        ParticleOptions outerFlame = getOuterFlameParticle(elementMode);
        ParticleOptions sparks = new SparkParticleOptions(accentColor[0], accentColor[1], accentColor[2]);
        ParticleOptions ringSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 0.75f);
        ParticleOptions cloudSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 1f);
        ParticleOptions coreSmoke = new ElementalFierySmokeParticleOptions(smokeColor[0], smokeColor[1], smokeColor[2], 1.35f);

        double x = pos.x;
        double y = pos.y;
        double z = pos.z;

        // Ring density grows with circumference: for radius 3, 6.28 * 3 = 18.84 truncates to 18
        // and doubles to 36; for radius 0.5 the product 3.14 gives 6, so the floor of 12 applies.
        int ringCount = Math.max(12, (int) (6.28 * radius) * 2);
        // Angle between ring particles in radians
        float theta = 360.0f / ringCount * 0.017453292f;
        // Outward speed, e.g. (0.06 + 3 * 0.01) * 2 = 0.18 for radius 3; the cloud and spark loops
        // reuse it.
        float ringSpeed = (0.06f + radius * 0.01f) * 2f;
        for (int i = 0; i < ringCount; ++i) {
            Vec3 forward = new Vec3(Math.cos(theta * i), 0, Math.sin(theta * i)).scale(ringSpeed);
            // Smoke starts ten velocity-lengths out, so the ring radius follows ringSpeed (1.8
            // blocks at radius 3) plus random jitter.
            Vec3 smokePos = Utils.getRandomVec3(0.5).add(forward.scale(10));
            Vec3 smokeVel = forward.add(Utils.getRandomVec3(0.01));
            level.addParticle(ringSmoke, x + smokePos.x, y + smokePos.y, z + smokePos.z, smokeVel.x * 0.65, 0.015 + smokeVel.y * 0.35, smokeVel.z * 0.65);
            // Flames sit at 18% of the smoke offset and move slower, forming an inner ring close
            // to the center.
            level.addParticle(outerFlame, x + smokePos.x * 0.18, y + smokePos.y * 0.18, z + smokePos.z * 0.18, smokeVel.x * 0.2, 0.02 + smokeVel.y * 0.2, smokeVel.z * 0.2);
        }

        // Cloud size scales with radius: radius 3 gives 50 + 75 = 125 smoke particles.
        int cloudCount = 50 + (int) (radius * 25);
        for (int i = 0; i < cloudCount; ++i) {
            Vec3 smokePos = Utils.getRandomVec3(1).scale(radius * 0.125f);
            Vec3 smokeVel = smokePos.normalize().scale(ringSpeed * 0.5f);
            smokePos = smokePos.add(smokeVel.scale(Utils.getRandomScaled(1)));
            smokeVel = smokeVel.add(Utils.getRandomVec3(ringSpeed * 0.1f));
            level.addParticle(cloudSmoke, x + smokePos.x, y + smokePos.y, z + smokePos.z, smokeVel.x * 0.5, 0.01 + smokeVel.y * 0.35, smokeVel.z * 0.5);
            // Every third cloud particle also gets a flame, so 125 iterations yield 42 flames.
            if (i % 3 == 0) {
                level.addParticle(innerFlame, x + smokePos.x * 0.55, y + smokePos.y * 0.55, z + smokePos.z * 0.55, smokeVel.x * 0.12, 0.03, smokeVel.z * 0.12);
            }
        }

        // Stepping by 2 halves the count, giving 63 spark and flame pairs for a cloud count of
        // 125.
        for (int i = 0; i < cloudCount; i += 2) {
            Vec3 sparkPos = Utils.getRandomVec3(1).scale(radius * 0.4f);
            Vec3 sparkVel = sparkPos.normalize().scale(ringSpeed * 0.5f).add(Utils.getRandomVec3(0.25));
            // This first spark layer uses the addParticle overload with the force flag set, unlike
            // every other particle here.
            level.addParticle(sparks, true, x + sparkPos.x, y + sparkPos.y, z + sparkPos.z, sparkVel.x, sparkVel.y, sparkVel.z);
            level.addParticle(innerFlame, x + sparkPos.x * 0.5, y + sparkPos.y * 0.5, z + sparkPos.z * 0.5, sparkVel.x * 0.4, sparkVel.y * 0.4, sparkVel.z * 0.4);
        }

        for (int i = 0; i < cloudCount; i += 2) {
            // A second, wider spark layer whose outward speed is about 0.8 plus jitter,
            // independent of radius.
            Vec3 outerPos = Utils.getRandomVec3(radius).scale(0.2f);
            Vec3 outerVel = outerPos.normalize().scale(0.8).add(Utils.getRandomVec3(0.18));
            level.addParticle(sparks, x + outerPos.x * 0.5, y + outerPos.y * 0.5, z + outerPos.z * 0.5, outerVel.x, outerVel.y, outerVel.z);
        }

        // One large smoke particle and one flame mark the exact center, rising slowly.
        level.addParticle(coreSmoke, x, y + 0.08, z, 0.0, 0.02, 0.0);
        level.addParticle(innerFlame, x, y + 0.08, z, 0.0, 0.02, 0.0);
    }

    private static float[] getSmokeColor(int elementMode) {
        return switch (elementMode) {
            case ELEMENT_SOUL_FIRE -> new float[]{0.1f, 0.1f, 0.85f};
            case ELEMENT_INFERNAL_FIRE -> new float[]{0.1f, 0.78f, 0.22f};
            default -> new float[]{1.0f, 0.6f, 0.3f};
        };
    }

    /**
     * Infernal fire uses the same green for accent and smoke, while soul fire uses two different
     * blues.
     */
    private static float[] getAccentColor(int elementMode) {
        return switch (elementMode) {
            case ELEMENT_SOUL_FIRE -> new float[]{0.08f, 0.78f, 1.0f};
            case ELEMENT_INFERNAL_FIRE -> new float[]{0.1f, 0.78f, 0.22f};
            default -> new float[]{1.0f, 0.6f, 0.3f};
        };
    }

    private static ParticleOptions getInnerFlameParticle(int elementMode) {
        return switch (elementMode) {
            case ELEMENT_SOUL_FIRE -> ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            case ELEMENT_INFERNAL_FIRE -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FIRE_FLAME_ANIM.get();
        };
    }

    /**
     * Returns the same particle as getInnerFlameParticle for every mode, so inner and outer flames
     * differ only in position and speed.
     */
    private static ParticleOptions getOuterFlameParticle(int elementMode) {
        return switch (elementMode) {
            case ELEMENT_SOUL_FIRE -> ModParticles.SOUL_FIRE_FLAME_ANIM.get();
            case ELEMENT_INFERNAL_FIRE -> ModParticles.INFERNAL_FIRE_FLAME_ANIM.get();
            default -> ModParticles.FIRE_FLAME_ANIM.get();
        };
    }
}
