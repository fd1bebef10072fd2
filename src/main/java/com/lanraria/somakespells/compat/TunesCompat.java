/*
 * Wraps an optional mod. Id constants name its school, attribute, sounds, particles and a spell,
 * and the getters look each one up in the built-in registries, returning an Optional or a fallback
 * from vanilla or the spell library. spawnCelestialHealingCircle is the one method that acts on
 * the world: it loads an entity class by name, configures it through reflected setters, adds it to
 * the level and reports success as a boolean. Resolution happens on every call, with no cached
 * state.
 */
package com.lanraria.somakespells.compat;

import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.util.ParticleHelper;

import java.lang.reflect.Constructor;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public final class TunesCompat {
    public static final String MODID = "tunes_n_tomes";

    public static final ResourceLocation MELODY_SCHOOL_ID = id("melody");
    public static final ResourceLocation MELODY_SPELL_POWER_ID = id("melody_spell_power");
    public static final ResourceLocation SLEEPY_EFFECT_ID = id("sleepy");

    public static final ResourceLocation HARP_WAVE_SOUND_ID = id("harp_wave");
    public static final ResourceLocation HOPE_BURST_SOUND_ID = id("hope_burst");

    public static final ResourceLocation HARP_EXPLOSION_PARTICLE_ID = id("harp_explosion");
    public static final ResourceLocation MUSICAL_NOTE_PARTICLE_ID = id("musical_note");
    public static final ResourceLocation BLACK_NOTE_PARTICLE_ID = id("black_note");

    public static final ResourceLocation GRAND_FINALE_SPELL_ID = id("grand_finale");

    private TunesCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * Example: with the mod present the result is the melody school id; with it absent, the
     * library's evocation school id.
     */
    public static ResourceLocation schoolOrEvocation() {
        return isLoaded() ? MELODY_SCHOOL_ID : SchoolRegistry.EVOCATION_RESOURCE;
    }

    public static Optional<SoundEvent> getHarpWaveSound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(HARP_WAVE_SOUND_ID);
    }

    public static Optional<SoundEvent> getHopeBurstSound() {
        return BuiltInRegistries.SOUND_EVENT.getOptional(HOPE_BURST_SOUND_ID);
    }

    public static Optional<Holder.Reference<Attribute>> getMelodySpellPowerAttribute() {
        return BuiltInRegistries.ATTRIBUTE.getHolder(MELODY_SPELL_POWER_ID);
    }

    /**
     * A null lookup result means the particle is unregistered, and vanilla note particles are used
     * instead.
     */
    public static ParticleOptions getMusicalParticle() {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(MUSICAL_NOTE_PARTICLE_ID);
        return type != null ? (ParticleOptions) type : ParticleTypes.NOTE;
    }

    /**
     * Falls back in two steps: the black note first, then the musical note, then the vanilla note.
     */
    public static ParticleOptions getBlackOrMusicalParticle() {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(BLACK_NOTE_PARTICLE_ID);
        return type != null ? (ParticleOptions) type : getMusicalParticle();
    }

    public static ParticleOptions getHarpExplosionParticle() {
        ParticleType<?> type = BuiltInRegistries.PARTICLE_TYPE.get(HARP_EXPLOSION_PARTICLE_ID);
        // When the harp explosion is unregistered, the spell library's cleanse particle is used.
        return type != null ? (ParticleOptions) type : ParticleHelper.CLEANSE_PARTICLE;
    }

    /**
     * Returns false rather than throwing in each of these cases: the mod is absent, the call is
     * client-side, the class or any reflected member is missing, or the instance is not an Entity.
     * Otherwise it returns whatever addFreshEntity reports.
     */
    public static boolean spawnCelestialHealingCircle(Level level, LivingEntity owner, int amplifier, int duration, float radius, Vec3 position) {
        // Spawning happens only on the logical server, so a client-side call never creates the
        // entity.
        if (!isLoaded() || level.isClientSide) {
            return false;
        }

        // The healing circle entity lives in the optional mod, so it is created and configured reflectively
        try {
            Class<?> healingCircleClass = Class.forName("net.alshanex.tunes_n_tomes.entity.celestial_chant.HealingCircleEntity");
            Constructor<?> constructor = healingCircleClass.getConstructor(Level.class, int.class, LivingEntity.class);
            // The owner is passed to the constructor and again to setOwner below.
            Object instance = constructor.newInstance(level, amplifier, owner);
            if (!(instance instanceof Entity entity)) {
                return false;
            }

            // Every setter, including setCircular, runs before moveTo and addFreshEntity, so the
            // entity enters the level already configured with owner, duration and radius.
            healingCircleClass.getMethod("setOwner", LivingEntity.class).invoke(instance, owner);
            healingCircleClass.getMethod("setDuration", int.class).invoke(instance, duration);
            healingCircleClass.getMethod("setRadius", float.class).invoke(instance, radius);
            healingCircleClass.getMethod("setCircular").invoke(instance);
            entity.moveTo(position);
            return level.addFreshEntity(entity);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }
}
