/*
 * Carries the settings for one fire vortex particle across the network and through commands or
 * data. The map codec names each field and treats element_mode as optional, defaulting to the
 * normal element. The stream codec writes and reads the same nine values in a fixed order. getType
 * picks the registered particle type from the element mode, so this one options type feeds several
 * particle types.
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

public record FireVortexParticleOptions(float radius, float height, int entityid, float angularVelocity, float ascent, float scale, float jitter, float lifeScale, int elementMode) implements ParticleOptions
{
    /**
     * The element mode chooses the particle type here and, inside the particle, whether the orange
     * tint is applied.
     */
    public static final int ELEMENT_NORMAL = 0;
    public static final int ELEMENT_SOUL = 1;
    public static final int ELEMENT_INFERNAL = 2;

    /**
     * Every key except element_mode is required, and a missing element_mode decodes as
     * ELEMENT_NORMAL.
     */
    public static final MapCodec<FireVortexParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(Codec.FLOAT.fieldOf("radius").forGetter(FireVortexParticleOptions::radius), Codec.FLOAT.fieldOf("height").forGetter(FireVortexParticleOptions::height), Codec.INT.fieldOf("entityid").forGetter(FireVortexParticleOptions::entityid), Codec.FLOAT.fieldOf("angular_velocity").forGetter(FireVortexParticleOptions::angularVelocity), Codec.FLOAT.fieldOf("ascent").forGetter(FireVortexParticleOptions::ascent), Codec.FLOAT.fieldOf("scale").forGetter(FireVortexParticleOptions::scale), Codec.FLOAT.fieldOf("jitter").forGetter(FireVortexParticleOptions::jitter), Codec.FLOAT.fieldOf("life_scale").forGetter(FireVortexParticleOptions::lifeScale), Codec.INT.optionalFieldOf("element_mode", Integer.valueOf(ELEMENT_NORMAL)).forGetter(FireVortexParticleOptions::elementMode)).apply(instance, FireVortexParticleOptions::new));

    /**
     * The buffer carries no field names, so the decoder must read in exactly the order the encoder
     * writes. Adding a field means updating both lambdas and the constructor call.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FireVortexParticleOptions> STREAM_CODEC = StreamCodec.of((buf, option) -> {
        buf.writeFloat(option.radius);
        buf.writeFloat(option.height);
        buf.writeInt(option.entityid);
        buf.writeFloat(option.angularVelocity);
        buf.writeFloat(option.ascent);
        buf.writeFloat(option.scale);
        buf.writeFloat(option.jitter);
        buf.writeFloat(option.lifeScale);
        buf.writeInt(option.elementMode);
    }, buf -> {
        return new FireVortexParticleOptions(buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt());
    });

    @Override
    public ParticleType<?> getType()
    {
        if (this.elementMode == ELEMENT_SOUL)
        {
            return ModParticles.SOUL_FIRE_VORTEX_PARTICLE.get();
        }

        if (this.elementMode == ELEMENT_INFERNAL)
        {
            // For the infernal mode, ModParticles.infernalFireVortexOr is asked for a type, with
            // the normal fire vortex type passed as the alternative.
            return ModParticles.infernalFireVortexOr(ModParticles.FIRE_VORTEX_PARTICLE.get());
        }
        // Any other mode value, including unknown ones, uses the normal fire vortex type.
        return ModParticles.FIRE_VORTEX_PARTICLE.get();
    }
}
