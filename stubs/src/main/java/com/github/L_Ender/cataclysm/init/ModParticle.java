/* Stand-in for L_Ender's Cataclysm's ModParticle: its particle types (simple ones and the ring). */
package com.github.L_Ender.cataclysm.init;

import com.github.L_Ender.cataclysm.Cataclysm;
import com.github.L_Ender.cataclysm.client.particle.Options.RingParticleOptions;
import com.mojang.serialization.MapCodec;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticle {
    public static final DeferredRegister<ParticleType<?>> PARTICLE = DeferredRegister.create(Registries.PARTICLE_TYPE, Cataclysm.MODID);

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FLAME_JET = simple("flame_jet");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> IGNIS_EXPLODE = simple("ignis_explode");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> IGNIS_SOUL_EXPLODE = simple("ignis_soul_explode");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> PHANTOM_WING_FLAME = simple("phantom_wing_flame");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> RAIN_CLOUD = simple("rain_cloud");
    public static final DeferredHolder<ParticleType<?>, ParticleType<RingParticleOptions>> RING = PARTICLE.register("ring",
            () -> new ParticleType<RingParticleOptions>(false) {
                @Override
                public MapCodec<RingParticleOptions> codec() {
                    return RingParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, RingParticleOptions> streamCodec() {
                    return RingParticleOptions.STREAM_CODEC;
                }
            });

    private ModParticle() {
    }

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> simple(String name) {
        return PARTICLE.register(name, () -> new SimpleParticleType(false));
    }
}
