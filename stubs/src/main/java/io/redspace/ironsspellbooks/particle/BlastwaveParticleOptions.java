/* Stand-in for Iron's Spells 'n Spellbooks's BlastwaveParticleOptions: an expanding ring particle of a colour and size (never drawn here). */
package io.redspace.ironsspellbooks.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import org.joml.Vector3f;

public record BlastwaveParticleOptions(float r, float g, float b, float scale) implements ParticleOptions {
    public static final MapCodec<BlastwaveParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(BlastwaveParticleOptions::r),
            Codec.FLOAT.fieldOf("g").forGetter(BlastwaveParticleOptions::g),
            Codec.FLOAT.fieldOf("b").forGetter(BlastwaveParticleOptions::b),
            Codec.FLOAT.fieldOf("scale").forGetter(BlastwaveParticleOptions::scale)
    ).apply(instance, BlastwaveParticleOptions::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, BlastwaveParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.r);
                buf.writeFloat(options.g);
                buf.writeFloat(options.b);
                buf.writeFloat(options.scale);
            },
            buf -> new BlastwaveParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));

    public BlastwaveParticleOptions(Vector3f color, float scale) {
        this(color.x(), color.y(), color.z(), scale);
    }

    @Override
    public ParticleType<?> getType() {
        return ParticleRegistry.BLASTWAVE_PARTICLE.get();
    }
}
