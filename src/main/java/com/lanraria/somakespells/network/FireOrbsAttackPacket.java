/*
 * Sends a fieldless signal, registered as fire_orbs_attack, that tells the server to run the fire
 * orbs basic attack for the sending player.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.spells.fire.FireOrbsSpell;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record FireOrbsAttackPacket() implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<FireOrbsAttackPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("somakespells", "fire_orbs_attack"));

    public static final StreamCodec<RegistryFriendlyByteBuf, FireOrbsAttackPacket> STREAM_CODEC =
            CustomPacketPayload.codec(FireOrbsAttackPacket::write, FireOrbsAttackPacket::new);

    /**
     * The payload has no fields, so nothing is read here and write emits nothing; the packet's
     * arrival is the whole message.
     */
    public FireOrbsAttackPacket(RegistryFriendlyByteBuf buf) {
        this();
    }

    private void write(RegistryFriendlyByteBuf buf) {
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final FireOrbsAttackPacket data, final IPayloadContext context) {
        context.enqueueWork(() -> {
            Player player = context.player();
            // The ServerPlayer check limits the attack to the server side; where the handling
            // player is not a ServerPlayer the packet does nothing.
            if (player instanceof ServerPlayer serverPlayer) {
                FireOrbsSpell.handleBasicAttack(serverPlayer);
            }
        });
    }
}
