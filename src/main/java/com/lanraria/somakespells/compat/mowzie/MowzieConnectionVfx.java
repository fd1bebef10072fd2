package com.lanraria.somakespells.compat.mowzie;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.particle.StableZapParticleOptions;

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
        // The pulse is a zap that strays nowhere and reaches the far end at the end of its
        // lifetime, travelTicks.
        Vector3f color = color(kind);
        level.addParticle(new StableZapParticleOptions(end, 1.0F, 0.0F, travelTicks, color.x(), color.y(), color.z()),
                true, start.x, start.y, start.z, 0.0D, 0.0D, 0.0D);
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
