/*
 * Holds one pending cast: a first target UUID together with the spell level, kind and expiry tick,
 * saved to NBT. set overwrites all four fields at once, and clear returns them to null or zero.
 */
package com.lanraria.somakespells.capabilities;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class ConnectionPendingCastData implements INBTSerializable<CompoundTag> {
    private UUID firstTargetUuid;
    private int spellLevel;
    private long expiresAt;
    private ConnectionKind kind;

    public void set(UUID firstTargetUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
        this.firstTargetUuid = firstTargetUuid;
        this.spellLevel = spellLevel;
        this.expiresAt = expiresAt;
        this.kind = kind;
    }

    /**
     * A pending target needs both the first target UUID and the kind. isActive also requires the
     * expiry tick to be later than the game time.
     */
    public boolean hasPendingTarget() {
        return firstTargetUuid != null && kind != null;
    }

    public boolean isActive(long gameTime) {
        return hasPendingTarget() && expiresAt > gameTime;
    }

    public UUID getFirstTargetUuid() {
        return firstTargetUuid;
    }

    public int getSpellLevel() {
        return spellLevel;
    }

    public long getExpiresAt() {
        return expiresAt;
    }

    public ConnectionKind getKind() {
        return kind;
    }

    public void clear() {
        this.firstTargetUuid = null;
        this.spellLevel = 0;
        this.expiresAt = 0L;
        this.kind = null;
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        // Null target and kind are left out of the tag, and loading turns their absent keys back
        // into null, so a cleared state reloads as having no pending target.
        if (firstTargetUuid != null) {
            tag.putUUID("firstTarget", firstTargetUuid);
        }
        if (kind != null) {
            tag.putString("kind", kind.name());
        }
        tag.putInt("spellLevel", spellLevel);
        tag.putLong("expiresAt", expiresAt);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        this.firstTargetUuid = tag.hasUUID("firstTarget") ? tag.getUUID("firstTarget") : null;
        this.kind = tag.contains("kind") ? ConnectionKind.valueOf(tag.getString("kind")) : null;
        this.spellLevel = tag.getInt("spellLevel");
        this.expiresAt = tag.getLong("expiresAt");
    }
}
