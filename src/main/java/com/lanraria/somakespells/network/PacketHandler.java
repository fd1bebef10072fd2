/*
 * Registers every payload type the mod sends when the mod event bus fires the registration event.
 * Each registration pairs a type id with its stream codec and static handler, and states which
 * direction the payload travels.
 */
package com.lanraria.somakespells.network;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "somakespells", bus = EventBusSubscriber.Bus.MOD)
public class PacketHandler {

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Client and server both register these payloads under this version string, and the two
        // sides need the same version for them to be accepted.
        PayloadRegistrar registrar = event.registrar("somakespells").versioned("2.0.0");

        // Clientbound payloads: the server sends these, and each handler runs on the receiving
        // client.
        registrar.playToClient(
                SyncSpellMasteryPacket.TYPE,
                SyncSpellMasteryPacket.STREAM_CODEC,
                (packet, context) -> SyncSpellMasteryPacket.handle(packet, context)
        );

        registrar.playToClient(
                SyncEquipmentRulesPacket.TYPE,
                SyncEquipmentRulesPacket.STREAM_CODEC,
                (packet, context) -> SyncEquipmentRulesPacket.handle(packet, context)
        );

        registrar.playToClient(
                SyncWeaponBalancePacket.TYPE,
                SyncWeaponBalancePacket.STREAM_CODEC,
                (packet, context) -> SyncWeaponBalancePacket.handle(packet, context)
        );

        registrar.playToClient(
                ConnectionVfxPacket.TYPE,
                ConnectionVfxPacket.STREAM_CODEC,
                (packet, context) -> ConnectionVfxPacket.handle(packet, context)
        );

        registrar.playToClient(
                ElementalFieryExplosionPacket.TYPE,
                ElementalFieryExplosionPacket.STREAM_CODEC,
                (packet, context) -> ElementalFieryExplosionPacket.handle(packet, context)
        );

        registrar.playToClient(
                WaterBallExplosionVfxPacket.TYPE,
                WaterBallExplosionVfxPacket.STREAM_CODEC,
                (packet, context) -> WaterBallExplosionVfxPacket.handle(packet, context)
        );

        // The one serverbound payload; its handler receives data sent by clients.
        registrar.playToServer(
                FireOrbsAttackPacket.TYPE,
                FireOrbsAttackPacket.STREAM_CODEC,
                (packet, context) -> FireOrbsAttackPacket.handle(packet, context)
        );
    }
}
