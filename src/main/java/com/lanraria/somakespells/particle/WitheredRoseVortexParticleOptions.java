/*
 * Describes one particle of a withered-rose vortex as a set of motion and look parameters, and
 * converts it to and from data and network form. The map codec reads named fields, and the stream
 * codec writes the same values as a fixed sequence of bytes. The strand and crimson fields are
 * optional in data form and default to 0 and false. getType links every instance to the registered
 * vortex particle type.
 */
package com.lanraria.somakespells.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.lanraria.somakespells.registries.ModParticles;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record WitheredRoseVortexParticleOptions(
        float radius,
        float height,
        int entityId,
        float angularVelocity,
        float ascent,
        float scale,
        float jitter,
        float lifeScale,
        int strand,
        boolean crimson
) implements ParticleOptions {
    /**
     * The first eight fields have no default, so decoding fails if any of them is absent; only
     * strand and crimson fall back to defaults.
     */
    public static final MapCodec<WitheredRoseVortexParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("radius").forGetter(WitheredRoseVortexParticleOptions::radius),
            Codec.FLOAT.fieldOf("height").forGetter(WitheredRoseVortexParticleOptions::height),
            Codec.INT.fieldOf("entity_id").forGetter(WitheredRoseVortexParticleOptions::entityId),
            Codec.FLOAT.fieldOf("angular_velocity").forGetter(WitheredRoseVortexParticleOptions::angularVelocity),
            Codec.FLOAT.fieldOf("ascent").forGetter(WitheredRoseVortexParticleOptions::ascent),
            Codec.FLOAT.fieldOf("scale").forGetter(WitheredRoseVortexParticleOptions::scale),
            Codec.FLOAT.fieldOf("jitter").forGetter(WitheredRoseVortexParticleOptions::jitter),
            Codec.FLOAT.fieldOf("life_scale").forGetter(WitheredRoseVortexParticleOptions::lifeScale),
            Codec.INT.optionalFieldOf("strand", 0).forGetter(WitheredRoseVortexParticleOptions::strand),
            Codec.BOOL.optionalFieldOf("crimson", false).forGetter(WitheredRoseVortexParticleOptions::crimson)
    ).apply(instance, WitheredRoseVortexParticleOptions::new));

    /**
     * Both directions use a bare byte layout with no field names, so toNetwork and fromNetwork
     * must keep the same order and the same widths. The entity id is a fixed four-byte int, while
     * strand is a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WitheredRoseVortexParticleOptions> STREAM_CODEC = StreamCodec.of(
            WitheredRoseVortexParticleOptions::toNetwork,
            WitheredRoseVortexParticleOptions::fromNetwork
    );

    @Override
    public ParticleType<?> getType() {
        return ModParticles.WITHERED_ROSE_VORTEX_PARTICLE.get();
    }

    /**
     * Java evaluates constructor arguments left to right, so each read lines up with the record
     * component in that position, in the order toNetwork writes them.
     */
    private static WitheredRoseVortexParticleOptions fromNetwork(RegistryFriendlyByteBuf buffer) {
        return new WitheredRoseVortexParticleOptions(
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readInt(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readFloat(),
                buffer.readVarInt(),
                buffer.readBoolean()
        );
    }

    private static void toNetwork(RegistryFriendlyByteBuf buffer, WitheredRoseVortexParticleOptions option) {
        buffer.writeFloat(option.radius);
        buffer.writeFloat(option.height);
        buffer.writeInt(option.entityId);
        buffer.writeFloat(option.angularVelocity);
        buffer.writeFloat(option.ascent);
        buffer.writeFloat(option.scale);
        buffer.writeFloat(option.jitter);
        buffer.writeFloat(option.lifeScale);
        buffer.writeVarInt(option.strand);
        buffer.writeBoolean(option.crimson);
    }
}
