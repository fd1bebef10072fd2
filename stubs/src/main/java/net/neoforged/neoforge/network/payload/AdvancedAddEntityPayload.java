/* Stand-in for NeoForge's AdvancedAddEntityPayload: the spawn data an IEntityWithComplexSpawn writes, sent as bytes after its add packet; the client copy reads it back. */
package net.neoforged.neoforge.network.payload;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.entity.IEntityWithComplexSpawn;

/**
 * NeoForge's AdvancedAddEntityPayload is a CustomPacketPayload handled through the payload
 * registry, but this stub is a vanilla clientbound Packet whose own handle method reads the spawn
 * data.
 */
public record AdvancedAddEntityPayload(int entityId, byte[] customPayload) implements Packet<ClientGamePacketListener> {
    public AdvancedAddEntityPayload(Entity entity) {
        this(entity.getId(), write(entity));
    }

    private static byte[] write(Entity entity) {
        ByteBuf bytes = Unpooled.buffer();
        ((IEntityWithComplexSpawn) entity).writeSpawnData(new RegistryFriendlyByteBuf(bytes, entity.level().registryAccess()));
        return ByteBufUtil.getBytes(bytes);
    }

    @Override
    public void handle(ClientGamePacketListener listener) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level != null && minecraft.level.getEntity(entityId) instanceof IEntityWithComplexSpawn entity) {
            entity.readSpawnData(new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(customPayload), minecraft.level.registryAccess()));
        }
    }
}
