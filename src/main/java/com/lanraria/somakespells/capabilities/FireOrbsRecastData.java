/*
 * Tracks the orbs of one recast in two UUID lists, front orbs and sky orbs, along with an expiry
 * tick and an optional locked target position, and saves it all to NBT. popFrontOrb consumes front
 * orbs oldest first. The set methods replace either whole list. setLockedTargetPos records a
 * position and raises the lock flag together. clear drops both lists, the expiry and the lock.
 */
package com.lanraria.somakespells.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class FireOrbsRecastData implements INBTSerializable<CompoundTag> {
    private final List<UUID> frontOrbIds = new ArrayList<>();
    private final List<UUID> skyOrbIds = new ArrayList<>();
    private long expiresAt;
    private boolean targetLocked;
    /**
     * Starts and resets at Vec3.ZERO, so use hasLockedTarget, not the position, to tell whether a
     * target is set.
     */
    private Vec3 lockedTargetPos = Vec3.ZERO;

    public void clear() {
        this.frontOrbIds.clear();
        this.skyOrbIds.clear();
        this.expiresAt = 0L;
        this.targetLocked = false;
        this.lockedTargetPos = Vec3.ZERO;
    }

    /**
     * The limit counts both lists: with three front and two sky orbs the total is already five, so
     * a new front orb is ignored. addSkyOrb and the set methods apply no such limit.
     */
    public void addFrontOrb(UUID orbId) {
        if (frontOrbIds.size() + skyOrbIds.size() < 5) {
            frontOrbIds.add(orbId);
        }
    }

    /**
     * Removes from the head, so orbs leave in the order they were added; returns null when the
     * list is empty.
     */
    public UUID popFrontOrb() {
        return frontOrbIds.isEmpty() ? null : frontOrbIds.remove(0);
    }

    public List<UUID> getFrontOrbIds() {
        return List.copyOf(frontOrbIds);
    }

    public void setFrontOrbIds(List<UUID> orbIds) {
        frontOrbIds.clear();
        frontOrbIds.addAll(orbIds);
    }

    public int getFrontOrbCount() {
        return frontOrbIds.size();
    }

    public boolean hasFrontOrbs() {
        return !frontOrbIds.isEmpty();
    }

    public void addSkyOrb(UUID orbId) {
        skyOrbIds.add(orbId);
    }

    public List<UUID> getSkyOrbIds() {
        return List.copyOf(skyOrbIds);
    }

    public void setSkyOrbIds(List<UUID> orbIds) {
        skyOrbIds.clear();
        skyOrbIds.addAll(orbIds);
    }

    public int getSkyOrbCount() {
        return skyOrbIds.size();
    }

    public int getTotalOrbCount() {
        return frontOrbIds.size() + skyOrbIds.size();
    }

    public void setLockedTargetPos(Vec3 lockedTargetPos) {
        this.targetLocked = true;
        this.lockedTargetPos = lockedTargetPos;
    }

    public boolean hasLockedTarget() {
        return targetLocked;
    }

    public Vec3 getLockedTargetPos() {
        return lockedTargetPos;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean isActive(long gameTime) {
        return expiresAt > gameTime;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("ExpiresAt", expiresAt);
        tag.putInt("FrontOrbCount", frontOrbIds.size());

        // Each UUID is stored under an indexed key next to a count, as FrontOrb0, FrontOrb1 and so
        // on. Sky orbs are saved the same way.
        for (int i = 0; i < frontOrbIds.size(); i++) {
            tag.putUUID("FrontOrb" + i, frontOrbIds.get(i));
        }

        tag.putInt("SkyOrbCount", skyOrbIds.size());
        for (int i = 0; i < skyOrbIds.size(); i++) {
            tag.putUUID("SkyOrb" + i, skyOrbIds.get(i));
        }

        tag.putBoolean("TargetLocked", targetLocked);
        tag.putDouble("LockedTargetX", lockedTargetPos.x);
        tag.putDouble("LockedTargetY", lockedTargetPos.y);
        tag.putDouble("LockedTargetZ", lockedTargetPos.z);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        frontOrbIds.clear();
        skyOrbIds.clear();
        expiresAt = tag.getLong("ExpiresAt");
        int frontOrbCount = tag.getInt("FrontOrbCount");

        for (int i = 0; i < frontOrbCount; i++) {
            String key = "FrontOrb" + i;
            // An indexed key that holds no UUID is skipped, so the restored list can be shorter
            // than the saved count.
            if (tag.hasUUID(key)) {
                frontOrbIds.add(tag.getUUID(key));
            }
        }

        int skyOrbCount = tag.getInt("SkyOrbCount");
        for (int i = 0; i < skyOrbCount; i++) {
            String key = "SkyOrb" + i;
            if (tag.hasUUID(key)) {
                skyOrbIds.add(tag.getUUID(key));
            }
        }

        // The lock flag and the position are read separately, so a saved position is restored even
        // when the flag is false.
        targetLocked = tag.getBoolean("TargetLocked");
        lockedTargetPos = new Vec3(
            tag.getDouble("LockedTargetX"),
            tag.getDouble("LockedTargetY"),
            tag.getDouble("LockedTargetZ")
        );
    }
}
