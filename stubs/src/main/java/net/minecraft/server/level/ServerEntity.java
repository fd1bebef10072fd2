/* Stand-in for Minecraft's ServerEntity: the server-side tracker of one entity, handed to getAddEntityPacket; sends the entity to the players that come to see it, then its changes each tick. */
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;
import net.neoforged.neoforge.network.payload.AdvancedAddEntityPayload;

public class ServerEntity {
    private final ServerLevel level;
    private final Entity entity;
    private final double range;
    /** The players whose clients hold a copy of the entity. */
    private final Set<ServerPlayer> seenBy = new LinkedHashSet<>();

    public ServerEntity(ServerLevel level, Entity entity, double range) {
        this.level = level;
        this.entity = entity;
        this.range = range;
    }

    /** A player of the level within range starts seeing the entity (never itself); one that left the range or the level, or a removed entity, stops. */
    void updatePlayer(ServerPlayer player) {
        boolean near = !entity.isRemoved() && player != entity && !player.isRemoved() && player.connection != null
                && player.level() == level && player.distanceToSqr(entity) < range * range;
        if (near && seenBy.add(player)) {
            sendPairingData(player);
            entity.startSeenByPlayer(player);
        } else if (!near && seenBy.remove(player)) {
            player.connection.send(new ClientboundRemoveEntitiesPacket(entity.getId()));
            entity.stopSeenByPlayer(player);
        }
    }

    Set<ServerPlayer> seenBy() {
        return seenBy;
    }

    /** What a client needs to make its copy: the entity's add packet, NeoForge's spawn data, then its synched values that differ from the defaults. */
    private void sendPairingData(ServerPlayer player) {
        player.connection.send(entity.getAddEntityPacket(this));
        if (entity instanceof IEntityWithComplexSpawn) {
            player.connection.send(new AdvancedAddEntityPayload(entity));
        }
        List<SynchedEntityData.DataValue<?>> values = entity.getEntityData().getNonDefaultValues();
        if (values != null) {
            player.connection.send(new ClientboundSetEntityDataPacket(entity.getId(), values));
        }
    }

    /** Once a tick: the changed synched values, the position and rotation, and the motion. */
    void sendChanges() {
        List<SynchedEntityData.DataValue<?>> dirty = entity.getEntityData().packDirty();
        if (dirty != null) {
            broadcast(new ClientboundSetEntityDataPacket(entity.getId(), dirty));
        }
        broadcast(new ClientboundTeleportEntityPacket(entity));
        broadcast(new ClientboundSetEntityMotionPacket(entity.getId(), entity.getDeltaMovement()));
    }

    void broadcast(Packet<?> packet) {
        for (ServerPlayer player : seenBy) {
            player.connection.send(packet);
        }
    }
}
