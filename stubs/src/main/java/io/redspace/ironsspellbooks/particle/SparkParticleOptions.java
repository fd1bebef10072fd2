/* Stand-in for Iron's Spells 'n Spellbooks's SparkParticleOptions: a coloured spark particle (never drawn here). */
package io.redspace.ironsspellbooks.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record SparkParticleOptions(float r, float g, float b) implements ParticleOptions {
    public static final MapCodec<SparkParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(SparkParticleOptions::r),
            Codec.FLOAT.fieldOf("g").forGetter(SparkParticleOptions::g),
            Codec.FLOAT.fieldOf("b").forGetter(SparkParticleOptions::b)
    ).apply(instance, SparkParticleOptions::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, SparkParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.r);
                buf.writeFloat(options.g);
                buf.writeFloat(options.b);
            },
            buf -> new SparkParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat()));

    @Override
    public ParticleType<?> getType() {
        return ParticleRegistry.SPARK_PARTICLE.get();
    }
}
