/*
 * Keeps a queue of delayed transfers and saves it to NBT. Each transfer has a source, an optional
 * owner, a positive amount, a tick at which it becomes due and a ConnectionKind. enqueue appends
 * in insertion order after rejecting unusable input. Callers read the backing list and test each
 * entry with isReady against the current game time. clear removes every entry or only those of one
 * kind.
 */
package com.lanraria.somakespells.capabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class ConnectionTransferQueueData implements INBTSerializable<CompoundTag> {
    private final List<PendingTransfer> pendingTransfers = new ArrayList<>();

    /**
     * Entries with no source, no kind, or an amount of zero or less are dropped without error, so
     * every amount queued here is positive.
     */
    public void enqueue(UUID sourceUuid, UUID ownerUuid, float amount, long executeAt, ConnectionKind kind) {
        if (sourceUuid == null || kind == null || amount <= 0.0F) {
            return;
        }

        pendingTransfers.add(new PendingTransfer(sourceUuid, ownerUuid, amount, executeAt, kind));
    }

    /**
     * Returns the backing list itself, not a copy, so removals made through it change the queue
     * directly.
     */
    public List<PendingTransfer> getPendingTransfers() {
        return pendingTransfers;
    }

    public boolean hasPendingTransfers() {
        return !pendingTransfers.isEmpty();
    }

    public void clear(ConnectionKind kind) {
        if (kind == null) {
            return;
        }

        // Removes every queued transfer of the given kind in one pass; a null kind leaves the
        // queue unchanged.
        pendingTransfers.removeIf(transfer -> transfer.getKind() == kind);
    }

    public void clear() {
        pendingTransfers.clear();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (PendingTransfer transfer : pendingTransfers) {
            list.add(transfer.serialize());
        }
        tag.put("entries", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        pendingTransfers.clear();
        // A missing entries key yields an empty list, which leaves the queue empty. Saved entries
        // are restored in their saved order.
        ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            pendingTransfers.add(PendingTransfer.deserialize(list.getCompound(i)));
        }
    }

    public static class PendingTransfer {
        private final UUID sourceUuid;
        private final UUID ownerUuid;
        private final float amount;
        private final long executeAt;
        private final ConnectionKind kind;

        public PendingTransfer(UUID sourceUuid, UUID ownerUuid, float amount, long executeAt, ConnectionKind kind) {
            this.sourceUuid = sourceUuid;
            this.ownerUuid = ownerUuid;
            this.amount = amount;
            this.executeAt = executeAt;
            this.kind = kind;
        }

        public UUID getSourceUuid() {
            return sourceUuid;
        }

        public UUID getOwnerUuid() {
            return ownerUuid;
        }

        public float getAmount() {
            return amount;
        }

        public long getExecuteAt() {
            return executeAt;
        }

        public ConnectionKind getKind() {
            return kind;
        }

        /**
         * A transfer is due from its execute tick onward, inclusive: with executeAt 100, game time
         * 100 is ready and 99 is not. This differs from the strict check used for link expiry.
         */
        public boolean isReady(long gameTime) {
            return executeAt <= gameTime;
        }

        private CompoundTag serialize() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("source", sourceUuid);
            if (ownerUuid != null) {
                tag.putUUID("owner", ownerUuid);
            }
            tag.putFloat("amount", amount);
            tag.putLong("executeAt", executeAt);
            tag.putString("kind", kind.name());
            return tag;
        }

        private static PendingTransfer deserialize(CompoundTag tag) {
            UUID sourceUuid = tag.getUUID("source");
            UUID ownerUuid = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
            float amount = tag.getFloat("amount");
            long executeAt = tag.getLong("executeAt");
            ConnectionKind kind = ConnectionKind.valueOf(tag.getString("kind"));
            return new PendingTransfer(sourceUuid, ownerUuid, amount, executeAt, kind);
        }
    }
}
