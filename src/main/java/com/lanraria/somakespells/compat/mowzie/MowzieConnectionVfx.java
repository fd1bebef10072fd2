package com.lanraria.somakespells.compat.mowzie;

import com.lanraria.somakespells.capabilities.ConnectionKind;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import org.joml.Vector3f;

/**
 * Client-side connection visuals, drawn only when Mowzie's Mobs is loaded: a beam of dots from
 * start to end, and optionally a pulse that travels the same line over travelTicks.
 */
public final class MowzieConnectionVfx {
    public static final String MODID = "mowziesmobs";

    // Roughly one dot every quarter block, capped so very long links stay cheap.
    private static final double BEAM_SPACING = 0.25D;
    private static final int MAX_BEAM_POINTS = 96;
    private static final int PULSE_PARTICLES = 6;

    private MowzieConnectionVfx() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    public static void spawnTransferPulse(Level level, Vec3 start, Vec3 end, ConnectionKind kind, int travelTicks) {
        if (!isLoaded() || level == null || !level.isClientSide) {
            return;
        }
        spawnBeamOnly(level, start, end, kind);
        // Each pulse dot starts at the caster end and is sent toward the far end; dust rescales
        // its spawn speed, so the pulse drifts along the link rather than crossing it in
        // travelTicks.
        Vec3 step = end.subtract(start).scale(1.0D / Math.max(1, travelTicks));
        DustParticleOptions pulse = new DustParticleOptions(color(kind), 1.6F);
        for (int i = 0; i < PULSE_PARTICLES; i++) {
            Vec3 at = start.add(step.scale(i * 0.15D));
            level.addParticle(pulse, true, at.x, at.y, at.z, step.x, step.y, step.z);
        }
    }

    public static void spawnBeamOnly(Level level, Vec3 start, Vec3 end, ConnectionKind kind) {
        if (!isLoaded() || level == null || !level.isClientSide) {
            return;
        }
        Vec3 delta = end.subtract(start);
        int points = Math.min(MAX_BEAM_POINTS, Math.max(2, (int) Math.ceil(delta.length() / BEAM_SPACING)));
        DustParticleOptions beam = new DustParticleOptions(color(kind), 0.8F);
        for (int i = 0; i <= points; i++) {
            Vec3 at = start.add(delta.scale((double) i / points));
            level.addParticle(beam, true, at.x, at.y, at.z, 0.0D, 0.0D, 0.0D);
        }
    }

    // Same tints the connection spells use for their blastwaves.
    private static Vector3f color(ConnectionKind kind) {
        return switch (kind) {
            case BLESSED -> new Vector3f(1.0F, 0.95F, 0.55F);
            case CURSED -> new Vector3f(0.82F, 0.12F, 0.16F);
            case GUARDIAN -> new Vector3f(1.0F, 0.78F, 0.32F);
            case SHACKLED -> new Vector3f(0.6F, 0.6F, 0.6F);
        };
    }
}
