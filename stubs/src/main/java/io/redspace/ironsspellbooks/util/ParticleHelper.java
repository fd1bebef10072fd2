/* Stand-in for Iron's Spells 'n Spellbooks's ParticleHelper: ISS's simple particles by name (read after registration). */
package io.redspace.ironsspellbooks.util;

import io.redspace.ironsspellbooks.registries.ParticleRegistry;
import net.minecraft.core.particles.ParticleOptions;

public class ParticleHelper {
    public static final ParticleOptions BLOOD = ParticleRegistry.BLOOD_PARTICLE.get();
    public static final ParticleOptions CLEANSE_PARTICLE = ParticleRegistry.CLEANSE_PARTICLE.get();
    public static final ParticleOptions ELECTRICITY = ParticleRegistry.ELECTRICITY_PARTICLE.get();
    public static final ParticleOptions ELECTRIC_SPARKS = ParticleRegistry.ELECTRIC_SPARKS_PARTICLE.get();
    public static final ParticleOptions ENDER_SPARKS = ParticleRegistry.ENDER_SPARKS_PARTICLE.get();
    public static final ParticleOptions WISP = ParticleRegistry.WISP_PARTICLE.get();
}
