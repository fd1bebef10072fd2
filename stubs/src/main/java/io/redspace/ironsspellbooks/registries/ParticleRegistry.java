/* Stand-in for Iron's Spells 'n Spellbooks's ParticleRegistry: ISS's particle types (registered, never drawn). */
package io.redspace.ironsspellbooks.registries;

import com.mojang.serialization.MapCodec;
import io.redspace.ironsspellbooks.IronsSpellbooks;
import io.redspace.ironsspellbooks.particle.BlastwaveParticleOptions;
import io.redspace.ironsspellbooks.particle.FogParticleOptions;
import io.redspace.ironsspellbooks.particle.SparkParticleOptions;
import io.redspace.ironsspellbooks.particle.ZapParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ParticleRegistry {
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, IronsSpellbooks.MODID);

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> BLOOD_PARTICLE = simple("blood");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> CLEANSE_PARTICLE = simple("cleanse");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELECTRICITY_PARTICLE = simple("electricity");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ELECTRIC_SPARKS_PARTICLE = simple("electric_sparks");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ENDER_SPARKS_PARTICLE = simple("ender_sparks");
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WISP_PARTICLE = simple("wisp");

    public static final DeferredHolder<ParticleType<?>, ParticleType<BlastwaveParticleOptions>> BLASTWAVE_PARTICLE =
            withOptions("blastwave", BlastwaveParticleOptions.MAP_CODEC, BlastwaveParticleOptions.STREAM_CODEC);
    public static final DeferredHolder<ParticleType<?>, ParticleType<FogParticleOptions>> FOG_PARTICLE =
            withOptions("fog", FogParticleOptions.MAP_CODEC, FogParticleOptions.STREAM_CODEC);
    public static final DeferredHolder<ParticleType<?>, ParticleType<SparkParticleOptions>> SPARK_PARTICLE =
            withOptions("spark", SparkParticleOptions.MAP_CODEC, SparkParticleOptions.STREAM_CODEC);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ZapParticleOption>> ZAP_PARTICLE =
            withOptions("zap", ZapParticleOption.MAP_CODEC, ZapParticleOption.STREAM_CODEC);

    private static DeferredHolder<ParticleType<?>, SimpleParticleType> simple(String name) {
        return PARTICLE_TYPES.register(name, () -> new SimpleParticleType(false));
    }

    private static <T extends ParticleOptions> DeferredHolder<ParticleType<?>, ParticleType<T>> withOptions(
            String name, MapCodec<T> codec, StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
        return PARTICLE_TYPES.register(name, () -> new ParticleType<T>(true) {
            @Override
            public MapCodec<T> codec() {
                return codec;
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                return streamCodec;
            }
        });
    }
}
