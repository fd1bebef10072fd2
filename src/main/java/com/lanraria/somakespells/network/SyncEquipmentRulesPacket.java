/*
 * Sends the server's equipment rules as a JSON string together with the staff-offhand flag; on the
 * client it applies them or disconnects. snapshot builds the packet from the server's current
 * state. The handler feeds the JSON to EquipmentRuleManager and records the staff-offhand flag
 * only after the rules have been accepted.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.equipment.EquipmentRuleManager;
import com.lanraria.somakespells.server.EquipmentRulesLifecycle;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Clientbound snapshot of the server's equipment rules as JSON plus the
 * staff-offhand flag, so the client applies the same rules as the server.
 */
public record SyncEquipmentRulesPacket(String json, boolean staffOffhand) implements CustomPacketPayload {

    /**
     * Cap on the JSON string length, used on both write and read; a longer rules snapshot fails to
     * encode rather than being cut short.
     */
    private static final int MAX_JSON_LENGTH = 262_144;

    public static final Type<SyncEquipmentRulesPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("somakespells", "sync_equipment_rules"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncEquipmentRulesPacket> STREAM_CODEC =
            CustomPacketPayload.codec(SyncEquipmentRulesPacket::write, SyncEquipmentRulesPacket::new);

    public SyncEquipmentRulesPacket(RegistryFriendlyByteBuf buf) {
        // Read order matches write: the length-capped JSON string first, then the flag.
        this(buf.readUtf(MAX_JSON_LENGTH), buf.readBoolean());
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeUtf(json, MAX_JSON_LENGTH);
        buf.writeBoolean(staffOffhand);
    }

    /** Convenience factory for snapshotting the current rules and staff-offhand state. */
    public static SyncEquipmentRulesPacket snapshot() {
        return new SyncEquipmentRulesPacket(
                EquipmentRuleManager.snapshotJson(),
                EquipmentRulesLifecycle.staffOffhandEnabled());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SyncEquipmentRulesPacket packet, IPayloadContext context) {
        // Deferred to the main client thread so rule state is replaced there, not on the network
        // thread.
        context.enqueueWork(() -> {
            EquipmentRuleManager.ReloadResult result =
                    EquipmentRuleManager.applyClientSnapshotJson(packet.json());
            if (!result.success()) {
                // The server's rules could not be applied on the client,
                // so end the session instead of continuing with stale rules.
                context.disconnect(
                        Component.literal("Invalid server equipment rules: "
                                + String.join("; ", result.errors())));
                return;
            }
            // Reached only after a successful apply, so a rejected snapshot leaves the previous
            // flag unchanged before the disconnect.
            EquipmentRulesLifecycle.setClientStaffOffhand(packet.staffOffhand());
        });
    }
}
