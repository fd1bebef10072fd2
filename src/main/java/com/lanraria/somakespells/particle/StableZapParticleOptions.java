/*
 * Parameters for one zap: destination, scale, sideways instability, lifetime in ticks, and r, g, b
 * tint. MAP_CODEC stores the destination as three separate doubles beside the other fields.
 * STREAM_CODEC writes all nine values in a fixed order and rebuilds the Vec3 on read. getType ties
 * these options to the registered zap particle type.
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
import net.minecraft.world.phys.Vec3;

/**
 * A zap from the spawn point to destination, crossed in lifetime ticks; instability is how far it
 * strays sideways and r, g, b tint it.
 */
public record StableZapParticleOptions(Vec3 destination, float scale, float instability, int lifetime,
                                       float r, float g, float b) implements ParticleOptions {

    /**
     * The names x, y and z hold the destination, not the spawn point, which the spawner passes
     * separately.
     */
    public static final MapCodec<StableZapParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(object -> object.group(
            Codec.DOUBLE.fieldOf("x").forGetter(option -> option.destination.x),
            Codec.DOUBLE.fieldOf("y").forGetter(option -> option.destination.y),
            Codec.DOUBLE.fieldOf("z").forGetter(option -> option.destination.z),
            Codec.FLOAT.fieldOf("scale").forGetter(StableZapParticleOptions::scale),
            Codec.FLOAT.fieldOf("instability").forGetter(StableZapParticleOptions::instability),
            Codec.INT.fieldOf("lifetime").forGetter(StableZapParticleOptions::lifetime),
            Codec.FLOAT.fieldOf("r").forGetter(StableZapParticleOptions::r),
            Codec.FLOAT.fieldOf("g").forGetter(StableZapParticleOptions::g),
            Codec.FLOAT.fieldOf("b").forGetter(StableZapParticleOptions::b)
    ).apply(object, (x, y, z, scale, instability, lifetime, r, g, b) ->
            new StableZapParticleOptions(new Vec3(x, y, z), scale, instability, lifetime, r, g, b)));

    public static final StreamCodec<RegistryFriendlyByteBuf, StableZapParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, option) -> {
                // The read side takes three doubles, two floats, an int and three floats in
                // exactly this order. Java evaluates arguments left to right, so both sides must
                // change together.
                buf.writeDouble(option.destination.x);
                buf.writeDouble(option.destination.y);
                buf.writeDouble(option.destination.z);
                buf.writeFloat(option.scale);
                buf.writeFloat(option.instability);
                buf.writeInt(option.lifetime);
                buf.writeFloat(option.r);
                buf.writeFloat(option.g);
                buf.writeFloat(option.b);
            },
            buf -> new StableZapParticleOptions(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()),
                    buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readFloat())
    );

    @Override
    public ParticleType<?> getType() {
        // Resolving the holder requires the particle type to be registered already.
        return ModParticles.STABLE_ZAP.get();
    }
}
