/*
 * Record carrying a slash's direction, mirror and upright flags, and scale, with the two codecs
 * the game needs to read and send it. The map codec handles keyed forms, and the stream codec
 * writes and reads the six fields in a fixed order for the network. getType ties the options to
 * the registered blood slash particle type.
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

/**
 * A slash facing the direction (xf, yf, zf); mirror flips it, vertical turns it upright.
 */
public record BloodSlashParticleOptions(float xf, float yf, float zf, boolean mirror, boolean vertical, float scale) implements ParticleOptions {

    /**
     * Keyed codec built from the record's accessors. Every field uses fieldOf, so each key is
     * required and decoding fails if one is missing.
     */
    public static final MapCodec<BloodSlashParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(object -> object.group(
            Codec.FLOAT.fieldOf("xf").forGetter(BloodSlashParticleOptions::xf),
            Codec.FLOAT.fieldOf("yf").forGetter(BloodSlashParticleOptions::yf),
            Codec.FLOAT.fieldOf("zf").forGetter(BloodSlashParticleOptions::zf),
            Codec.BOOL.fieldOf("mirror").forGetter(BloodSlashParticleOptions::mirror),
            Codec.BOOL.fieldOf("vertical").forGetter(BloodSlashParticleOptions::vertical),
            Codec.FLOAT.fieldOf("scale").forGetter(BloodSlashParticleOptions::scale)
    ).apply(object, BloodSlashParticleOptions::new));

    /**
     * Network form. The writer and reader must keep the same order (xf, yf, zf, mirror, vertical,
     * scale); changing one side alone would misread every later field.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BloodSlashParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, option) -> {
                buf.writeFloat(option.xf);
                buf.writeFloat(option.yf);
                buf.writeFloat(option.zf);
                buf.writeBoolean(option.mirror);
                buf.writeBoolean(option.vertical);
                buf.writeFloat(option.scale);
            },
            buf -> new BloodSlashParticleOptions(buf.readFloat(), buf.readFloat(), buf.readFloat(),
                    buf.readBoolean(), buf.readBoolean(), buf.readFloat())
    );

    @Override
    public ParticleType<?> getType() {
        // Links these options to the registered particle type, whose provider receives these
        // values.
        return ModParticles.BLOOD_SLASH_PARTICLE.get();
    }
}
