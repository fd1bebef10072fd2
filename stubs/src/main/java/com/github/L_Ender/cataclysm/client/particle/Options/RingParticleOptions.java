/* Stand-in for L_Ender's Cataclysm's RingParticleOptions: the settings of an expanding ring particle (rotation, duration, colour, scale). */
package com.github.L_Ender.cataclysm.client.particle.Options;

import com.github.L_Ender.cataclysm.init.ModParticle;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record RingParticleOptions(float yaw, float pitch, int duration, int r, int g, int b, float a, float scale,
                                  boolean facesCamera, int behavior) implements ParticleOptions {
    public static final MapCodec<RingParticleOptions> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Codec.FLOAT.fieldOf("yaw").forGetter(RingParticleOptions::yaw),
            Codec.FLOAT.fieldOf("pitch").forGetter(RingParticleOptions::pitch),
            Codec.INT.fieldOf("duration").forGetter(RingParticleOptions::duration),
            Codec.INT.fieldOf("r").forGetter(RingParticleOptions::r),
            Codec.INT.fieldOf("g").forGetter(RingParticleOptions::g),
            Codec.INT.fieldOf("b").forGetter(RingParticleOptions::b),
            Codec.FLOAT.fieldOf("a").forGetter(RingParticleOptions::a),
            Codec.FLOAT.fieldOf("scale").forGetter(RingParticleOptions::scale),
            Codec.BOOL.fieldOf("faces_camera").forGetter(RingParticleOptions::facesCamera),
            Codec.INT.fieldOf("behavior").forGetter(RingParticleOptions::behavior)
    ).apply(instance, RingParticleOptions::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, RingParticleOptions> STREAM_CODEC = StreamCodec.of(
            (buf, options) -> {
                buf.writeFloat(options.yaw);
                buf.writeFloat(options.pitch);
                buf.writeInt(options.duration);
                buf.writeInt(options.r);
                buf.writeInt(options.g);
                buf.writeInt(options.b);
                buf.writeFloat(options.a);
                buf.writeFloat(options.scale);
                buf.writeBoolean(options.facesCamera);
                buf.writeInt(options.behavior);
            },
            buf -> new RingParticleOptions(buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readInt(), buf.readInt(),
                    buf.readInt(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readInt()));

    @Override
    public ParticleType<?> getType() {
        return ModParticle.RING.get();
    }
}
