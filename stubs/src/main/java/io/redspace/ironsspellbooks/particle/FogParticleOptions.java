/* Stand-in for Iron's Spells 'n Spellbooks's FogParticleOptions: a fog cloud particle of a colour and size (never drawn here). */
package io.redspace.ironsspellbooks.particle;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record FogParticleOptions(float r, float g, float b, float scale) implements ParticleOptions {
    public static final MapCodec<FogParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("r").forGetter(FogParticleOptions::r),
            Codec.FLOAT.fieldOf("g").forGetter(FogParticleOptions::g),
            Codec.FLOAT.fieldOf("b").forGetter(FogParticleOptions::b),
            Codec.FLOAT.fieldOf("scale").forGetter(FogParticleOptions::scale)
    ).apply(instance, FogParticleOptions::new));
    public static final StreamCodec<RegistryFriendlyByteBuf, FogParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.r);
                buf.writeFloat(options.g);
                buf.writeFloat(options.b);
                buf.writeFloat(options.scale);
            },
            buf -> new FogParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat()));

    @Override
    public ParticleType<?> getType() {
        return ParticleRegistry.FOG_PARTICLE.get();
    }
}
