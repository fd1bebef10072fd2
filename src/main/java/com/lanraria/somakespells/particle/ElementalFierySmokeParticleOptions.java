/*
 * Holds the colour and size of an elemental fiery smoke particle. MAP_CODEC defines how it is
 * saved and STREAM_CODEC how it is sent over the network, while getType links it to the particle
 * type registered in ModParticles.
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

public record ElementalFierySmokeParticleOptions(float r, float g, float b, float scale) implements ParticleOptions {

    public static final MapCodec<ElementalFierySmokeParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance
            .group(
                    Codec.FLOAT.fieldOf("r").forGetter(ElementalFierySmokeParticleOptions::r),
                    Codec.FLOAT.fieldOf("g").forGetter(ElementalFierySmokeParticleOptions::g),
                    Codec.FLOAT.fieldOf("b").forGetter(ElementalFierySmokeParticleOptions::b),
                    Codec.FLOAT.optionalFieldOf("scale", 1.0F).forGetter(ElementalFierySmokeParticleOptions::scale)
            ).apply(instance, ElementalFierySmokeParticleOptions::new));

    /**
     * The network form always carries all four floats in the order r, g, b, scale, 16 bytes, even
     * when the saved form left scale out.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ElementalFierySmokeParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.r);
                buf.writeFloat(options.g);
                buf.writeFloat(options.b);
                buf.writeFloat(options.scale);
            },
            buf -> new ElementalFierySmokeParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat())
    );

    @Override
    public ParticleType<?> getType() {
        return ModParticles.ELEMENTAL_FIERY_SMOKE.get();
    }
}
