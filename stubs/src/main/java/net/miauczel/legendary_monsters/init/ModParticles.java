/* Stand-in for Legendary Monsters' particle registry: the ring and the two soul sweep particle types. */
package net.miauczel.legendary_monsters.init;

import com.mojang.serialization.MapCodec;
import net.miauczel.legendary_monsters.LegendaryMonsters;
import net.miauczel.legendary_monsters.Particle.custom.Circle;
import net.miauczel.legendary_monsters.Particle.custom.SoulSweepParticle;
import net.miauczel.legendary_monsters.Particle.custom.SoulSweepRedParticle;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, LegendaryMonsters.MODID);

    public static final DeferredHolder<ParticleType<?>, ParticleType<Circle.RingData>> RING =
            PARTICLE_TYPES.register("ring", () -> type(Circle.RingData.MAP_CODEC, Circle.RingData.STREAM_CODEC));
    public static final DeferredHolder<ParticleType<?>, ParticleType<SoulSweepParticle.SweepData>> SOUL_SWEEP =
            PARTICLE_TYPES.register("soul_sweep", () -> type(SoulSweepParticle.SweepData.MAP_CODEC, SoulSweepParticle.SweepData.STREAM_CODEC));
    public static final DeferredHolder<ParticleType<?>, ParticleType<SoulSweepRedParticle.SweepData>> SOUL_SWEEP_RED =
            PARTICLE_TYPES.register("soul_sweep_red", () -> type(SoulSweepRedParticle.SweepData.MAP_CODEC, SoulSweepRedParticle.SweepData.STREAM_CODEC));

    private ModParticles() {
    }

    private static <T extends net.minecraft.core.particles.ParticleOptions> ParticleType<T> type(MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return new ParticleType<T>(false) {
            @Override
            public MapCodec<T> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }
        };
    }
}
