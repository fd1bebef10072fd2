/* Stand-in for Minecraft's ServerChunkCache: the entity tracker (each entity sent to the players near it, then its changes each tick) and the changed blocks sent to the players at the end of the tick. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ServerChunkCache {
    /** Players within this distance of an entity track it. */
    private static final double TRACKING_RANGE = 128.0D;

    private final ServerLevel level;
    private final Map<Entity, ServerEntity> tracked = new LinkedHashMap<>();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** An entity joins the level: the players near it are sent it at once; a joining player is sent what is near it. */
    void addEntity(Entity entity) {
        ServerEntity serverEntity = new ServerEntity(level, entity, TRACKING_RANGE);
        tracked.put(entity, serverEntity);
        level.players().forEach(serverEntity::updatePlayer);
        if (entity instanceof ServerPlayer player) {
            tracked.values().forEach(other -> other.updatePlayer(player));
        }
    }

    /** The block at the position is sent to the players at the end of the tick (with its block entity's update packet). */
    public void blockChanged(BlockPos pos) {
        changedBlocks.add(pos.immutable());
    }

    /** The end of a server tick: changed blocks go out, then each entity's changes; a removed entity leaves the clients. */
    void broadcastChanges() {
        for (BlockPos pos : changedBlocks) {
            broadcastToLevel(new ClientboundBlockUpdatePacket(pos, level.getBlockState(pos)));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            Packet<?> update = blockEntity == null ? null : blockEntity.getUpdatePacket();
            if (update != null) {
                broadcastToLevel(update);
            }
        }
        changedBlocks.clear();
        for (ServerEntity serverEntity : new ArrayList<>(tracked.values())) {
            level.players().forEach(serverEntity::updatePlayer);
            new ArrayList<>(serverEntity.seenBy()).forEach(serverEntity::updatePlayer);
            serverEntity.sendChanges();
        }
        tracked.keySet().removeIf(Entity::isRemoved);
    }

    private void broadcastToLevel(Packet<?> packet) {
        for (ServerPlayer player : level.players()) {
            if (player.connection != null) {
                player.connection.send(packet);
            }
        }
    }

    /** Sends the packet to every player whose client holds the entity. */
    public void broadcast(Entity entity, Packet<?> packet) {
        ServerEntity serverEntity = tracked.get(entity);
        if (serverEntity != null) {
            serverEntity.broadcast(packet);
        }
    }
}
