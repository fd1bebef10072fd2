/* Stand-in for Legendary Monsters' SoulSweepParticle: holds the soul sweep particle's options (SweepData: scale, yaw, pitch; the mod builds it by name); the particle itself is only drawn. */
package net.miauczel.legendary_monsters.Particle.custom;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.miauczel.legendary_monsters.init.ModParticles;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class SoulSweepParticle {
    private SoulSweepParticle() {
    }

    public record SweepData(float scale, float yaw, float pitch) implements ParticleOptions {
        public static final MapCodec<SweepData> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.FLOAT.fieldOf("scale").forGetter(SweepData::scale),
                Codec.FLOAT.fieldOf("yaw").forGetter(SweepData::yaw),
                Codec.FLOAT.fieldOf("pitch").forGetter(SweepData::pitch)
        ).apply(instance, SweepData::new));

        public static final StreamCodec<RegistryFriendlyByteBuf, SweepData> STREAM_CODEC = StreamCodec.of(
                (buf, data) -> {
                    buf.writeFloat(data.scale);
                    buf.writeFloat(data.yaw);
                    buf.writeFloat(data.pitch);
                },
                buf -> new SweepData(buf.readFloat(), buf.readFloat(), buf.readFloat()));

        @Override
        public ParticleType<?> getType() {
            return ModParticles.SOUL_SWEEP.get();
        }
    }
}
