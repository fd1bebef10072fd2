/* Stand-in for Iron's Spells 'n Spellbooks's CameraShakeData: a screen shake at a place, for a time, felt within a radius. */
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CameraShakeData {
    final Level level;
    final int duration;
    final Vec3 origin;
    final float radius;
    final long startTime;

    public CameraShakeData(Level level, int duration, Vec3 origin, float radius) {
        this.level = level;
        this.duration = duration;
        this.origin = origin;
        this.radius = radius;
        this.startTime = level.getGameTime();
    }

    boolean isOver() {
        return level.getGameTime() - startTime > duration;
    }
}
