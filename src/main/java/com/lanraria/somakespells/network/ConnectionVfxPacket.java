/*
 * Carries one connection's endpoints, kind and pulse settings to the client, which draws the
 * matching beam effect. The buffer constructor and write must stay in step field for field, since
 * the codec pairs them directly; handle then picks either a travelling transfer pulse or a plain
 * beam.
 */
package com.lanraria.somakespells.network;

import com.lanraria.somakespells.capabilities.ConnectionKind;
import com.lanraria.somakespells.compat.mowzie.MowzieConnectionVfx;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Spawns a Mowzie's beam for a connection, with an optional transfer pulse. Restraining connections are skipped. */
public record ConnectionVfxPacket(
        double startX, double startY, double startZ,
        double endX, double endY, double endZ,
        ConnectionKind kind,
        boolean transferPulse,
        int travelTicks
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConnectionVfxPacket> TYPE = new CustomPacketPayload.Type<>(
            ResourceLocation.fromNamespaceAndPath("somakespells", "connection_vfx"));

    public static final StreamCodec<RegistryFriendlyByteBuf, ConnectionVfxPacket> STREAM_CODEC = CustomPacketPayload.codec(
            ConnectionVfxPacket::write, ConnectionVfxPacket::new);

    /**
     * Reads in exactly the order write emits: six doubles for start then end, the kind name, the
     * pulse flag and the tick count. A kind name with no matching constant makes valueOf throw
     * IllegalArgumentException.
     */
    public ConnectionVfxPacket(RegistryFriendlyByteBuf buf) {
        this(
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(),
                ConnectionKind.valueOf(buf.readUtf()),
                buf.readBoolean(),
                buf.readInt()
        );
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeDouble(startX);
        buf.writeDouble(startY);
        buf.writeDouble(startZ);
        buf.writeDouble(endX);
        buf.writeDouble(endY);
        buf.writeDouble(endZ);
        // Sent as the constant's name, so both sides must share the same ConnectionKind constants.
        buf.writeUtf(kind.name());
        buf.writeBoolean(transferPulse);
        buf.writeInt(travelTicks);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Work is queued onto the main thread; the mod-loaded check comes first so MowzieConnectionVfx
     * is only reached when mowziesmobs is present.
     */
    public static void handle(final ConnectionVfxPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (!ModList.get().isLoaded("mowziesmobs")) {
                return;
            }
            if (packet.kind().isRestraining()) {
                return;
            }
            Player player = context.player();
            // A missing player or level leaves nowhere to spawn the effect, so the packet is
            // dropped.
            if (player == null || player.level() == null) {
                return;
            }
            if (packet.transferPulse()) {
                MowzieConnectionVfx.spawnTransferPulse(
                        player.level(),
                        new Vec3(packet.startX, packet.startY, packet.startZ),
                        new Vec3(packet.endX, packet.endY, packet.endZ),
                        packet.kind(),
                        packet.travelTicks()
                );
            } else {
                // Without a pulse, travelTicks is ignored and only the beam between the two points
                // is spawned.
                MowzieConnectionVfx.spawnBeamOnly(
                        player.level(),
                        new Vec3(packet.startX, packet.startY, packet.startZ),
                        new Vec3(packet.endX, packet.endY, packet.endZ),
                        packet.kind()
                );
            }
        });
    }
}
