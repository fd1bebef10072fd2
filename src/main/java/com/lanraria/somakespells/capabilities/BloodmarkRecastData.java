/*
 * Holds up to four world positions collected for a recast, plus the game tick at which the recast
 * window closes, and saves both to NBT. Callers add points one at a time and use hasAllPoints to
 * see when the set is complete. isActive compares the current game time against the expiry tick.
 * clear empties the points and zeroes the expiry, so the state reads as empty and inactive.
 */
package com.lanraria.somakespells.capabilities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class BloodmarkRecastData implements INBTSerializable<CompoundTag> {
    private final List<Vec3> points = new ArrayList<>();
    private long expiresAt;

    public void clear() {
        this.points.clear();
        this.expiresAt = 0L;
    }

    /**
     * Points past the fourth are dropped without error, so this method never grows the list beyond
     * four; a fifth call leaves the count at 4.
     */
    public void addPoint(Vec3 point) {
        if (points.size() < 4) {
            points.add(point);
        }
    }

    public List<Vec3> getPoints() {
        return List.copyOf(points);
    }

    public int getPointCount() {
        return points.size();
    }

    public boolean hasAllPoints() {
        return points.size() >= 4;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    /**
     * A recast is active only strictly before the expiry tick: with expiresAt 1200, game time 1199
     * is active and 1200 is not.
     */
    public boolean isActive(long gameTime) {
        return expiresAt > gameTime;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("ExpiresAt", expiresAt);
        tag.putInt("PointCount", points.size());

        for (int i = 0; i < points.size(); i++) {
            Vec3 point = points.get(i);
            CompoundTag pointTag = new CompoundTag();
            pointTag.putDouble("X", point.x);
            pointTag.putDouble("Y", point.y);
            pointTag.putDouble("Z", point.z);
            tag.put("Point" + i, pointTag);
        }

        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        points.clear();
        expiresAt = tag.getLong("ExpiresAt");
        int pointCount = tag.getInt("PointCount");

        // Reads Point0 up to Point(PointCount-1), and the loop restores whatever count was saved
        // without the four-point limit. A missing entry comes back as an empty compound, so its
        // coordinates read as zero.
        for (int i = 0; i < pointCount; i++) {
            CompoundTag pointTag = tag.getCompound("Point" + i);
            points.add(new Vec3(
                pointTag.getDouble("X"),
                pointTag.getDouble("Y"),
                pointTag.getDouble("Z")
            ));
        }
    }
}
