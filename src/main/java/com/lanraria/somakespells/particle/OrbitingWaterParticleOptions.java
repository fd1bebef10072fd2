/*
 * Holds the settings for one orbiting water particle: three color components, orbit width and
 * height, the id of the entity to circle, and a per-tick expansion. The map codec requires every
 * field by name. The stream codec writes and reads them in declaration order, with entityid as the
 * only int among six floats. getType always returns the single registered orbiting water type.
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

public record OrbitingWaterParticleOptions(float r, float g, float b, float width, float height, int entityid, float expansion) implements ParticleOptions
{
    public static final MapCodec<OrbitingWaterParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(object -> object.group(
            Codec.FLOAT.fieldOf("r").forGetter(OrbitingWaterParticleOptions::r),
            Codec.FLOAT.fieldOf("g").forGetter(OrbitingWaterParticleOptions::g),
            Codec.FLOAT.fieldOf("b").forGetter(OrbitingWaterParticleOptions::b),
            Codec.FLOAT.fieldOf("width").forGetter(OrbitingWaterParticleOptions::width),
            Codec.FLOAT.fieldOf("height").forGetter(OrbitingWaterParticleOptions::height),
            Codec.INT.fieldOf("entityid").forGetter(OrbitingWaterParticleOptions::entityid),
            Codec.FLOAT.fieldOf("expansion").forGetter(OrbitingWaterParticleOptions::expansion)
    ).apply(object, OrbitingWaterParticleOptions::new));

    /**
     * The decoder reads in the same order the encoder writes, so any change to the field list must
     * change both lambdas together.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OrbitingWaterParticleOptions> STREAM_CODEC = StreamCodec.of((buf, option) -> {
        buf.writeFloat(option.r);
        buf.writeFloat(option.g);
        buf.writeFloat(option.b);
        buf.writeFloat(option.width);
        buf.writeFloat(option.height);
        // The particle treats an entity id of -1 as having no entity to orbit.
        buf.writeInt(option.entityid);
        buf.writeFloat(option.expansion);
    }, buf -> {
        return new OrbitingWaterParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat());
    });

    @Override
    public ParticleType<?> getType()
    {
        return ModParticles.ORBITING_WATER_PARTICLE.get();
    }
}
