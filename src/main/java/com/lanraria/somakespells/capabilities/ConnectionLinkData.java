/*
 * Keeps at most one link per ConnectionKind, each recording a partner, an optional owner, a spell
 * level and an expiry tick, and saves them to NBT. set writes or replaces the entry for a kind,
 * and clear removes one kind or all. The isActive overloads compare expiry ticks against the
 * current game time. The single-value getters read the primary link, which is the held entry whose
 * kind comes first in ConnectionKind declaration order. Loading accepts both the list format and
 * an older flat single-link layout.
 */
package com.lanraria.somakespells.capabilities;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public class ConnectionLinkData implements INBTSerializable<CompoundTag> {
    /**
     * EnumMap holds each kind once and iterates in enum declaration order, which makes the choice
     * of primary link fixed.
     */
    private final EnumMap<ConnectionKind, LinkEntry> links = new EnumMap<>(ConnectionKind.class);

    /**
     * A null partner with a non-null kind removes that kind's link instead of storing an entry,
     * and a null kind does nothing. Otherwise any earlier link of the same kind is replaced.
     */
    public void set(UUID partnerUuid, UUID ownerUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
        if (kind == null || partnerUuid == null) {
            if (kind != null) {
                clear(kind);
            }
            return;
        }

        links.put(kind, new LinkEntry(partnerUuid, ownerUuid, spellLevel, expiresAt, kind));
    }

    public boolean hasLink() {
        return !links.isEmpty();
    }

    public boolean hasLink(ConnectionKind kind) {
        return kind != null && links.containsKey(kind);
    }

    /**
     * True if any held link has not yet expired, even when the primary link has expired.
     */
    public boolean isActive(long gameTime) {
        for (LinkEntry entry : links.values()) {
            if (entry.isActive(gameTime)) {
                return true;
            }
        }

        return false;
    }

    public boolean isActive(ConnectionKind kind, long gameTime) {
        LinkEntry entry = getLink(kind);
        return entry != null && entry.isActive(gameTime);
    }

    public LinkEntry getLink(ConnectionKind kind) {
        return kind == null ? null : links.get(kind);
    }

    public List<LinkEntry> getLinks() {
        return List.copyOf(links.values());
    }

    public List<ConnectionKind> getKinds() {
        return List.copyOf(links.keySet());
    }

    /**
     * This getter and the other single-value getters below return the primary link's value, or
     * null, 0 or 0L when no link is held. For example, with both CURSED and GUARDIAN links
     * present, this returns the CURSED partner.
     */
    public UUID getPartnerUuid() {
        LinkEntry entry = getPrimaryLink();
        return entry != null ? entry.getPartnerUuid() : null;
    }

    public UUID getOwnerUuid() {
        LinkEntry entry = getPrimaryLink();
        return entry != null ? entry.getOwnerUuid() : null;
    }

    public int getSpellLevel() {
        LinkEntry entry = getPrimaryLink();
        return entry != null ? entry.getSpellLevel() : 0;
    }

    public long getExpiresAt() {
        LinkEntry entry = getPrimaryLink();
        return entry != null ? entry.getExpiresAt() : 0L;
    }

    public ConnectionKind getKind() {
        LinkEntry entry = getPrimaryLink();
        return entry != null ? entry.getKind() : null;
    }

    public void clear(ConnectionKind kind) {
        if (kind != null) {
            links.remove(kind);
        }
    }

    public void clear() {
        links.clear();
    }

    @Override
    public CompoundTag serializeNBT(HolderLookup.Provider provider) {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        for (LinkEntry link : links.values()) {
            list.add(link.serialize());
        }
        tag.put("entries", list);
        return tag;
    }

    @Override
    public void deserializeNBT(HolderLookup.Provider provider, CompoundTag tag) {
        links.clear();
        // The list format holds one compound per link. An entry missing its partner UUID or kind
        // is skipped, and if two entries share a kind the later one wins.
        if (tag.contains("entries", Tag.TAG_LIST)) {
            ListTag list = tag.getList("entries", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                LinkEntry entry = LinkEntry.deserialize(list.getCompound(i));
                if (entry != null) {
                    links.put(entry.getKind(), entry);
                }
            }
            return;
        }

        // Backward-compatible migration for previous single-link saves.
        if (tag.contains("kind") && tag.hasUUID("partner")) {
            ConnectionKind kind = ConnectionKind.valueOf(tag.getString("kind"));
            links.put(kind, new LinkEntry(
                tag.getUUID("partner"),
                tag.hasUUID("owner") ? tag.getUUID("owner") : null,
                tag.getInt("spellLevel"),
                tag.getLong("expiresAt"),
                kind));
        }
    }

    /**
     * Copies the values into a new list on every call just to take the first one.
     */
    private LinkEntry getPrimaryLink() {
        return links.isEmpty() ? null : new ArrayList<>(links.values()).getFirst();
    }

    /**
     * An immutable record of one link. Its expiry uses the same strict rule as the container:
     * active while expiresAt is greater than the game time.
     */
    public static class LinkEntry {
        private final UUID partnerUuid;
        private final UUID ownerUuid;
        private final int spellLevel;
        private final long expiresAt;
        private final ConnectionKind kind;

        public LinkEntry(UUID partnerUuid, UUID ownerUuid, int spellLevel, long expiresAt, ConnectionKind kind) {
            this.partnerUuid = partnerUuid;
            this.ownerUuid = ownerUuid;
            this.spellLevel = spellLevel;
            this.expiresAt = expiresAt;
            this.kind = kind;
        }

        public UUID getPartnerUuid() {
            return partnerUuid;
        }

        public UUID getOwnerUuid() {
            return ownerUuid;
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

        public boolean isActive(long gameTime) {
            return expiresAt > gameTime;
        }

        /**
         * The owner key is written only when an owner is set, and the reader treats its absence as
         * null.
         */
        private CompoundTag serialize() {
            CompoundTag tag = new CompoundTag();
            tag.putUUID("partner", partnerUuid);
            if (ownerUuid != null) {
                tag.putUUID("owner", ownerUuid);
            }
            tag.putInt("spellLevel", spellLevel);
            tag.putLong("expiresAt", expiresAt);
            tag.putString("kind", kind.name());
            return tag;
        }

        private static LinkEntry deserialize(CompoundTag tag) {
            if (!tag.hasUUID("partner") || !tag.contains("kind")) {
                return null;
            }

            ConnectionKind kind = ConnectionKind.valueOf(tag.getString("kind"));
            return new LinkEntry(
                tag.getUUID("partner"),
                tag.hasUUID("owner") ? tag.getUUID("owner") : null,
                tag.getInt("spellLevel"),
                tag.getLong("expiresAt"),
                kind);
        }
    }
}
