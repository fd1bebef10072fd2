/* Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; sent packets go straight to the client listener of this process, handled on the client's side. */
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.util.thread.EffectiveSide;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    /** The client side that receives this connection's packets; null while no client is attached (packets are then dropped). */
    private ClientGamePacketListener clientListener;
    private Component disconnectReason;

    /** Opens the connection and makes it the player's. */
    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    /** The client of this process joins the connection's other end. */
    public void attachClient(ClientGamePacketListener clientListener) {
        this.clientListener = clientListener;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        if (clientListener != null && disconnectReason == null) {
            LogicalSide side = EffectiveSide.get();
            EffectiveSide.set(LogicalSide.CLIENT);
            try {
                ((Packet<ClientGamePacketListener>) packet).handle(clientListener);
            } finally {
                EffectiveSide.set(side);
            }
        }
    }

    /** Closes the connection: the player leaves the server. */
    public void disconnect(Component reason) {
        if (disconnectReason != null) {
            return;
        }
        disconnectReason = reason;
        server.getPlayerList().remove(player);
    }
}
