/*
 * Gives typed access to content from an optional mod by resource id. Sound events are looked up in
 * the built-in registry and come back empty if absent. The soul sweep particle data is built by
 * reflection, and only after isLoaded confirms the mod is present. Every id constant is produced
 * through id(), and a membership set marks three item ids for isCompatStaff. Nothing here holds
 * mutable state.
 */
package com.lanraria.somakespells.compat;

import java.lang.reflect.Constructor;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.fml.ModList;

public final class LegendaryMonstersCompat {
    public static final String MODID = "legendary_monsters";

    /**
     * MODID is a compile-time constant, so it is already usable when these static fields call id()
     * during class initialisation.
     */
    public static final ResourceLocation WAND_OF_CLOUDS_ID = id("wand_of_clouds");
    public static final ResourceLocation VOID_ENTITY_WARPER_ID = id("void_entity_warper");
    public static final ResourceLocation ENTITY_WARPER_ID = id("entity_warper");

    public static final ResourceLocation SOUL_SWEEP_PARTICLE_ID = id("soul_sweep");
    public static final ResourceLocation SOUL_SWEEP_RED_PARTICLE_ID = id("soul_sweep_red");

    public static final ResourceLocation POSSESSED_PALADIN_SWING_SOUND_ID = id("pp_swing");
    public static final ResourceLocation SOUL_FLY_SOUND_ID = id("soul_fly");

    private static final String SOUL_SWEEP_DATA_CLASS =
            "net.miauczel.legendary_monsters.Particle.custom.SoulSweepParticle$SweepData";
    private static final String SOUL_SWEEP_RED_DATA_CLASS =
            "net.miauczel.legendary_monsters.Particle.custom.SoulSweepRedParticle$SweepData";

    private static final Set<ResourceLocation> COMPAT_STAFF_IDS = Set.of(
            WAND_OF_CLOUDS_ID,
            VOID_ENTITY_WARPER_ID,
            ENTITY_WARPER_ID
    );

    private LegendaryMonstersCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static boolean isCompatStaff(ResourceLocation itemId) {
        return COMPAT_STAFF_IDS.contains(itemId);
    }

    /**
     * Registry lookups do not check isLoaded; when the mod is absent, the lookup simply yields an
     * empty Optional.
     */
    public static Optional<SoundEvent> getPossessedPaladinSwingSound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(POSSESSED_PALADIN_SWING_SOUND_ID);
    }

    public static Optional<SoundEvent> getSoulFlySound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(SOUL_FLY_SOUND_ID);
    }

    /**
     * Returns empty in each of these cases: the mod is absent, the data class or its (float,
     * float, float) constructor cannot be found, construction fails, or the object is not
     * ParticleOptions. The arguments are passed in the order scale, yaw, pitch.
     */
    public static Optional<ParticleOptions> createSoulSweepParticle(float scale, float yaw, float pitch, boolean red) {
        if (!isLoaded()) {
            return Optional.empty();
        }

        // The particle data class is only available when the mod is present, so it is built reflectively
        String className = red ? SOUL_SWEEP_RED_DATA_CLASS : SOUL_SWEEP_DATA_CLASS;
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(float.class, float.class, float.class);
            // An exception thrown inside the constructor arrives wrapped as
            // InvocationTargetException, which is a ReflectiveOperationException, so the catch
            // below covers it.
            Object instance = constructor.newInstance(scale, yaw, pitch);
            if (instance instanceof ParticleOptions particleOptions) {
                return Optional.of(particleOptions);
            }
        } catch (ReflectiveOperationException ignored) {
            return Optional.empty();
        }

        return Optional.empty();
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
