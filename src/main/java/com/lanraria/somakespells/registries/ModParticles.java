/*
 * Declares every particle type the mod adds, split between two deferred registers that share the
 * "somakespells" namespace: one that register always attaches, and one for the infernal Born in
 * Chaos variants that registerBornInChaos attaches. Simple types carry no per-spawn data.
 * Option-carrying types are anonymous ParticleType subclasses that hand back their options class's
 * map codec and stream codec. A holder only resolves after its register has been attached to the
 * mod event bus and the registry event has fired. The fallback helpers at the end choose an
 * infernal type when BornInChaosCompat reports it loaded, and otherwise return the caller's own
 * particle.
 */
package com.lanraria.somakespells.registries;

import com.mojang.serialization.MapCodec;
import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.particle.BloodSlashParticleOptions;
import com.lanraria.somakespells.particle.CustomStormParticleOptions;
import com.lanraria.somakespells.particle.ElementalFierySmokeParticleOptions;
import com.lanraria.somakespells.particle.FireVortexParticleOptions;
import com.lanraria.somakespells.particle.LightningCutParticleOptions;
import com.lanraria.somakespells.particle.OrbitingWaterParticleOptions;
import com.lanraria.somakespells.particle.StableZapParticleOptions;
import com.lanraria.somakespells.particle.WitheredRoseVortexParticleOptions;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModParticles {

    /**
     * The register for entries that always exist; they reach the game only once register(eventBus)
     * has run. Both registers write into the same registry under the same namespace, so a name
     * used in one must not be reused in the other.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "somakespells");

    // Separate register for the Born in Chaos compat particles, hooked up through registerBornInChaos.
    public static final DeferredRegister<ParticleType<?>> BORN_IN_CHAOS_PARTICLE_TYPES = DeferredRegister.create(Registries.PARTICLE_TYPE, "somakespells");

    /**
     * The boolean passed to the constructor is the vanilla override-limiter flag: true lets the
     * particle spawn past the client's particle limit and setting, false leaves it subject to
     * them.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SUBMERGED_HIT_SPLASH =
            PARTICLE_TYPES.register("submerged_hit_splash", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INVERTED_WATER_DROPLET =
            PARTICLE_TYPES.register("inverted_water_droplet", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> ENDER_RIFT =
            PARTICLE_TYPES.register("ender_rift", () -> new SimpleParticleType(false));

    /**
     * Lives in the Born in Chaos register, so it has a value only if registerBornInChaos ran;
     * callers reach it through infernalFireExplodeOr rather than calling get() directly.
     */
    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_EXPLODE =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_explode", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE_ORB_SMALL_EXPLODE =
            PARTICLE_TYPES.register("fire_orb_small_explode", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FIRE_ORB_SMALL_EXPLODE =
            PARTICLE_TYPES.register("soul_fire_orb_small_explode", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_ORB_SMALL_EXPLODE =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_orb_small_explode", () -> new SimpleParticleType(true));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_FLAME =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_flame", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FIRE_FLAME_JET =
            PARTICLE_TYPES.register("soul_fire_flame_jet", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_FLAME_JET =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_flame_jet", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FIRE_LAVA =
            PARTICLE_TYPES.register("soul_fire_lava", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_LAVA =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_lava", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE =
            PARTICLE_TYPES.register("fire", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FIRE =
            PARTICLE_TYPES.register("soul_fire", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FIRE_FLAME_ANIM =
            PARTICLE_TYPES.register("fire_flame_anim", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FIRE_FLAME_ANIM =
            PARTICLE_TYPES.register("soul_fire_flame_anim", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> INFERNAL_FIRE_FLAME_ANIM =
            PARTICLE_TYPES.register("infernal_fire_flame_anim", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WITHERED_ROSE_PETAL =
            PARTICLE_TYPES.register("withered_rose_petal", () -> new SimpleParticleType(false));

    /**
     * A typed particle: each spawn carries WitheredRoseVortexParticleOptions, so the type must
     * supply codecs for that options class instead of using SimpleParticleType.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<WitheredRoseVortexParticleOptions>> WITHERED_ROSE_VORTEX_PARTICLE =
            PARTICLE_TYPES.register("withered_rose_vortex_particle", () -> new ParticleType<WitheredRoseVortexParticleOptions>(false) {
                // The map codec reads and writes the options as named fields, the form used when
                // particle data is parsed from text, such as a command argument.
                @Override
                public MapCodec<WitheredRoseVortexParticleOptions> codec() {
                    return WitheredRoseVortexParticleOptions.MAP_CODEC;
                }

                // The stream codec is used when the particle and its options are sent between
                // server and client; it must agree with the options class or the receiving side
                // decodes garbage or fails.
                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, WitheredRoseVortexParticleOptions> streamCodec() {
                    return WitheredRoseVortexParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FLAME_ANIM_FIRE =
            PARTICLE_TYPES.register("flame_anim_fire", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FLAME_SURGE =
            PARTICLE_TYPES.register("flame_surge", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_FLAME_ANIM_FIRE =
            PARTICLE_TYPES.register("soul_flame_anim_fire", () -> new SimpleParticleType(false));

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> SOUL_SURGE =
            PARTICLE_TYPES.register("soul_surge", () -> new SimpleParticleType(false));

    /**
     * The one typed particle constructed with true, so it ignores the client's particle limiter
     * like the simple types flagged true above.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ElementalFierySmokeParticleOptions>> ELEMENTAL_FIERY_SMOKE =
            PARTICLE_TYPES.register("elemental_fiery_smoke", () -> new ParticleType<ElementalFierySmokeParticleOptions>(true) {
                @Override
                public MapCodec<ElementalFierySmokeParticleOptions> codec() {
                    return ElementalFierySmokeParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, ElementalFierySmokeParticleOptions> streamCodec() {
                    return ElementalFierySmokeParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * The three vortex types below all use FireVortexParticleOptions and the same two codecs; they
     * differ only in their registry id and in which register owns them.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<FireVortexParticleOptions>> FIRE_VORTEX_PARTICLE =
            PARTICLE_TYPES.register("fire_vortex_particle", () -> new ParticleType<FireVortexParticleOptions>(false) {
                @Override
                public MapCodec<FireVortexParticleOptions> codec() {
                    return FireVortexParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, FireVortexParticleOptions> streamCodec() {
                    return FireVortexParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, ParticleType<FireVortexParticleOptions>> SOUL_FIRE_VORTEX_PARTICLE =
            PARTICLE_TYPES.register("soul_fire_vortex_particle", () -> new ParticleType<FireVortexParticleOptions>(false) {
                @Override
                public MapCodec<FireVortexParticleOptions> codec() {
                    return FireVortexParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, FireVortexParticleOptions> streamCodec() {
                    return FireVortexParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * The infernal vortex sits in the Born in Chaos register and is read through
     * infernalFireVortexOr.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<FireVortexParticleOptions>> INFERNAL_FIRE_VORTEX_PARTICLE =
            BORN_IN_CHAOS_PARTICLE_TYPES.register("infernal_fire_vortex_particle", () -> new ParticleType<FireVortexParticleOptions>(false) {
                @Override
                public MapCodec<FireVortexParticleOptions> codec() {
                    return FireVortexParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, FireVortexParticleOptions> streamCodec() {
                    return FireVortexParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Each remaining typed particle follows the same pattern, binding one options class to its own
     * MAP_CODEC and STREAM_CODEC.
     */
    public static final DeferredHolder<ParticleType<?>, ParticleType<LightningCutParticleOptions>> LIGHTNING_CUT_PARTICLE =
            PARTICLE_TYPES.register("lightning_cut_particle", () -> new ParticleType<LightningCutParticleOptions>(false) {
                @Override
                public MapCodec<LightningCutParticleOptions> codec() {
                    return LightningCutParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, LightningCutParticleOptions> streamCodec() {
                    return LightningCutParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, ParticleType<StableZapParticleOptions>> STABLE_ZAP =
            PARTICLE_TYPES.register("stable_zap", () -> new ParticleType<StableZapParticleOptions>(false) {
                @Override
                public MapCodec<StableZapParticleOptions> codec() {
                    return StableZapParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, StableZapParticleOptions> streamCodec() {
                    return StableZapParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, ParticleType<BloodSlashParticleOptions>> BLOOD_SLASH_PARTICLE =
            PARTICLE_TYPES.register("blood_slash_particle", () -> new ParticleType<BloodSlashParticleOptions>(false) {
                @Override
                public MapCodec<BloodSlashParticleOptions> codec() {
                    return BloodSlashParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, BloodSlashParticleOptions> streamCodec() {
                    return BloodSlashParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, ParticleType<CustomStormParticleOptions>> CUSTOM_STORM_PARTICLE =
            PARTICLE_TYPES.register("custom_storm_particle", () -> new ParticleType<CustomStormParticleOptions>(false) {
                @Override
                public MapCodec<CustomStormParticleOptions> codec() {
                    return CustomStormParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, CustomStormParticleOptions> streamCodec() {
                    return CustomStormParticleOptions.STREAM_CODEC;
                }
            });

    public static final DeferredHolder<ParticleType<?>, ParticleType<OrbitingWaterParticleOptions>> ORBITING_WATER_PARTICLE =
            PARTICLE_TYPES.register("orbiting_water_particle", () -> new ParticleType<OrbitingWaterParticleOptions>(false) {
                @Override
                public MapCodec<OrbitingWaterParticleOptions> codec() {
                    return OrbitingWaterParticleOptions.MAP_CODEC;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, OrbitingWaterParticleOptions> streamCodec() {
                    return OrbitingWaterParticleOptions.STREAM_CODEC;
                }
            });

    /**
     * Attaches the main register to the mod event bus; it has to be called while the mod is being
     * constructed, before registration fires, or every holder in PARTICLE_TYPES stays unbound.
     */
    public static void register(IEventBus eventBus) {
        PARTICLE_TYPES.register(eventBus);
    }

    /**
     * Attaches only the infernal register. If this is never called, none of its holders gain a
     * value, and get() on them cannot return a particle type.
     */
    public static void registerBornInChaos(IEventBus eventBus) {
        BORN_IN_CHAOS_PARTICLE_TYPES.register(eventBus);
    }

    /**
     * Calls get() only when BornInChaosCompat.isLoaded() is true, so it relies on
     * registerBornInChaos having run in that same case. For example, passing the soul-fire explode
     * particle returns the infernal one when the mod is loaded and the soul-fire one otherwise.
     */
    public static SimpleParticleType infernalFireExplodeOr(SimpleParticleType fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_EXPLODE.get() : fallback;
    }

    public static SimpleParticleType infernalFireOrbSmallExplodeOr(SimpleParticleType fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_ORB_SMALL_EXPLODE.get() : fallback;
    }

    public static SimpleParticleType infernalFireFlameOr(SimpleParticleType fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_FLAME.get() : fallback;
    }

    public static SimpleParticleType infernalFireFlameJetOr(SimpleParticleType fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_FLAME_JET.get() : fallback;
    }

    public static SimpleParticleType infernalFireLavaOr(SimpleParticleType fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_LAVA.get() : fallback;
    }

    /**
     * Same choice as the simple helpers, but typed on FireVortexParticleOptions. The fallback can
     * therefore be FIRE_VORTEX_PARTICLE.get() or SOUL_FIRE_VORTEX_PARTICLE.get(), and spawn
     * options built for one vortex work for whichever type is returned.
     */
    public static ParticleType<FireVortexParticleOptions> infernalFireVortexOr(ParticleType<FireVortexParticleOptions> fallback) {
        return BornInChaosCompat.isLoaded() ? INFERNAL_FIRE_VORTEX_PARTICLE.get() : fallback;
    }
}
