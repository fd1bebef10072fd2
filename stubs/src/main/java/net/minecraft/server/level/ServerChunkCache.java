/* Stand-in for Minecraft's ServerChunkCache: here only the packet broadcast to the players that track an entity. */
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    /** Players within this distance of an entity track it. */
    private static final double TRACKING_RANGE = 128.0D;

    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** Sends the packet to every other player of the level that tracks the entity. */
    public void broadcast(Entity entity, Packet<?> packet) {
        for (ServerPlayer player : level.players()) {
            if (player != entity && player.distanceToSqr(entity) < TRACKING_RANGE * TRACKING_RANGE) {
                player.connection.send(packet);
            }
        }
    }
}
