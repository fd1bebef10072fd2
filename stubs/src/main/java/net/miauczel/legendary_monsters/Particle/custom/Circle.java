/* Stand-in for Legendary Monsters' Circle particle: holds the ring particle's options (RingData) and grow/shrink behaviour; the particle itself is only drawn, so nothing more here. */
package net.miauczel.legendary_monsters.Particle.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.miauczel.legendary_monsters.init.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class Circle {
    private Circle() {
    }

    public enum EnumRingBehavior {
        GROW,
        SHRINK;

        private static final Codec<EnumRingBehavior> CODEC = Codec.INT.flatXmap(
                ordinal -> ordinal >= 0 && ordinal < values().length
                        ? DataResult.success(values()[ordinal])
                        : DataResult.error(() -> "Unknown ring behavior " + ordinal),
                behavior -> DataResult.success(behavior.ordinal()));
    }

    public record RingData(float yaw, float pitch, int duration, float r, float g, float b, float a, float scale,
                           boolean facesCamera, EnumRingBehavior behavior) implements ParticleOptions {
        public static final MapCodec<RingData> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.FLOAT.fieldOf("yaw").forGetter(RingData::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(RingData::pitch),
                Codec.INT.fieldOf("duration").forGetter(RingData::duration),
                Codec.FLOAT.fieldOf("r").forGetter(RingData::r),
                Codec.FLOAT.fieldOf("g").forGetter(RingData::g),
                Codec.FLOAT.fieldOf("b").forGetter(RingData::b),
                Codec.FLOAT.fieldOf("a").forGetter(RingData::a),
                Codec.FLOAT.fieldOf("scale").forGetter(RingData::scale),
                Codec.BOOL.fieldOf("faces_camera").forGetter(RingData::facesCamera),
                EnumRingBehavior.CODEC.fieldOf("behavior").forGetter(RingData::behavior)
        ).apply(instance, RingData::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, RingData> STREAM_CODEC = StreamCodec.of(
                (buf, data) -> {
                    buf.writeFloat(data.yaw);
                    buf.writeFloat(data.pitch);
                    buf.writeInt(data.duration);
                    buf.writeFloat(data.r);
                    buf.writeFloat(data.g);
                    buf.writeFloat(data.b);
                    buf.writeFloat(data.a);
                    buf.writeFloat(data.scale);
                    buf.writeBoolean(data.facesCamera);
                    buf.writeInt(data.behavior.ordinal());
                },
                buf -> new RingData(buf.readFloat(), buf.readFloat(), buf.readInt(), buf.readFloat(), buf.readFloat(),
                        buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), EnumRingBehavior.values()[buf.readInt()]));

        @Override
        public ParticleType<?> getType() {
            return ModParticles.RING.get();
        }
    }
}
