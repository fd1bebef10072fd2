/* Stand-in for NeoForge's NetworkRegistry: the registered payload types; delivers a sent payload in this one process by encoding and decoding it through its codec and calling its handler. */
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.util.thread.EffectiveSide;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> REGISTRATIONS = new LinkedHashMap<>();
    private static ServerPlayer connectedPlayer;

    private NetworkRegistry() {
    }

    static synchronized <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            boolean toClient, boolean toServer, String version) {
        if (REGISTRATIONS.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered");
        }
        REGISTRATIONS.put(type.id(), new Registration<>(codec, handler, toClient, toServer, version));
    }

    /** Launcher hook: the server-side player of this process's client, who sends the serverbound payloads. */
    public static void setConnectedPlayer(ServerPlayer player) {
        connectedPlayer = player;
    }

    /** Delivers a payload sent by the server to target; the handler runs as the client, with the local player. */
    public static void sendToClient(ServerPlayer target, CustomPacketPayload payload) {
        Player clientPlayer = Minecraft.getInstance().player;
        deliver(payload, true, clientPlayer != null ? clientPlayer : target, target);
    }

    /** Delivers a payload sent by the client; the handler runs on the server with the connected player. */
    public static void sendToServer(CustomPacketPayload payload) {
        Player clientPlayer = Minecraft.getInstance().player;
        ServerPlayer sender = clientPlayer instanceof ServerPlayer serverPlayer ? serverPlayer : connectedPlayer;
        if (sender == null) {
            throw new IllegalStateException("No player is connected to send payload " + payload.type().id());
        }
        deliver(payload, false, sender, sender);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, boolean toClient,
                                                                Player receiver, ServerPlayer connection) {
        Registration<T> registration;
        synchronized (NetworkRegistry.class) {
            registration = (Registration<T>) REGISTRATIONS.get(payload.type().id());
        }
        if (registration == null || (toClient ? !registration.toClient : !registration.toServer)) {
            throw new UnsupportedOperationException("Payload " + payload.type().id() + " is not registered to be sent to the "
                    + (toClient ? "client" : "server"));
        }
        ByteBuf bytes = Unpooled.buffer();
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(bytes, connection.level().registryAccess());
        registration.codec.encode(buffer, (T) payload);
        T received = registration.codec.decode(buffer);
        if (bytes.readableBytes() > 0) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + bytes.readableBytes() + " bytes unread");
        }
        LogicalSide previous = EffectiveSide.get();
        EffectiveSide.set(toClient ? LogicalSide.CLIENT : LogicalSide.SERVER);
        try {
            registration.handler.handle(received, new Context(receiver));
        } finally {
            EffectiveSide.set(previous);
        }
    }

    /**
     * The version is stored here but never compared, whereas NeoForge matches payload versions
     * with the other side when the connection is negotiated.
     */
    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient, boolean toServer, String version) {
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // The task runs at once on the calling thread and the future is already complete;
            // NeoForge instead queues the task for the receiving side's main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }

        @Override
        public void disconnect(Component reason) {
            // This only prints the reason, while NeoForge closes the connection with it.
            System.err.println("[network] disconnected: " + reason.getString());
        }
    }
}
