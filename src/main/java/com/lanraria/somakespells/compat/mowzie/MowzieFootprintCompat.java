package com.lanraria.somakespells.compat.mowzie;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

import org.joml.Vector3f;

/**
 * Leaves a coloured print under one foot of the player, only when Mowzie's Mobs is loaded.
 */
public final class MowzieFootprintCompat {
    public static final String MODID = "mowziesmobs";

    // Feet sit this far to either side of the body's centre line.
    private static final double FOOT_OFFSET = 0.15D;

    private MowzieFootprintCompat() {
    }

    public static boolean isLoaded() {
        return ModList.get().isLoaded(MODID);
    }

    /**
     * rotationRadians is the body yaw turned half a turn; the print goes beside the centre line on
     * the side leftFoot names. Colour components run from 0 to 255.
     */
    public static void spawnFootprint(Player player, double rotationRadians, boolean leftFoot, int red, int green, int blue) {
        if (!isLoaded() || player == null) {
            return;
        }
        Level level = player.level();
        if (!level.isClientSide) {
            return;
        }
        // (cos, sin) of the turned yaw points to the body's right, so the left foot takes the
        // negative offset.
        double side = leftFoot ? -FOOT_OFFSET : FOOT_OFFSET;
        double x = player.getX() + Math.cos(rotationRadians) * side;
        double z = player.getZ() + Math.sin(rotationRadians) * side;
        DustParticleOptions print = new DustParticleOptions(new Vector3f(red / 255.0F, green / 255.0F, blue / 255.0F), 0.9F);
        level.addParticle(print, x, player.getY() + 0.02D, z, 0.0D, 0.0D, 0.0D);
    }
}
