/*
 * Sends a whole map of unlocked spells, each string key paired with an integer, and on receipt
 * hands that map to the player's stored mastery data.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.capabilities.PlayerSpellMastery;
import com.lanraria.somakespells.registries.ModAttachments;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SyncSpellMasteryPacket(Map<String, Integer> unlockedSpells) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<SyncSpellMasteryPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("somakespells", "sync_spell_mastery"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncSpellMasteryPacket> STREAM_CODEC =
            CustomPacketPayload.codec(SyncSpellMasteryPacket::write, SyncSpellMasteryPacket::new);

    public SyncSpellMasteryPacket(RegistryFriendlyByteBuf buf) {
        this(readMap(buf));
    }

    /**
     * Wire format is an int count followed by that many string-int pairs, matching write; a
     * repeated key keeps the last value, and a count of zero or below yields an empty map.
     */
    private static Map<String, Integer> readMap(RegistryFriendlyByteBuf buf) {
        Map<String, Integer> map = new HashMap<>();
        int size = buf.readInt();
        for (int i = 0; i < size; i++) {
            map.put(buf.readUtf(), buf.readInt());
        }
        return map;
    }

    public void write(RegistryFriendlyByteBuf buf) {
        // For example {"x": 2} is written as count 1, then the string "x", then 2.
        buf.writeInt(unlockedSpells.size());
        unlockedSpells.forEach((k, v) -> {
            buf.writeUtf(k);
            buf.writeInt(v);
        });
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SyncSpellMasteryPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player != null) {
                // The decoded map is handed over whole to setAllUnlockedSpells on the player's
                // PLAYER_SPELL_MASTERY attachment; a null player drops the update.
                PlayerSpellMastery mastery = player.getData(ModAttachments.PLAYER_SPELL_MASTERY);
                mastery.setAllUnlockedSpells(data.unlockedSpells());
            }
        });
    }
}
