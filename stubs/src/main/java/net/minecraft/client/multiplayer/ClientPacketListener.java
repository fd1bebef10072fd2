/* Stand-in for Minecraft's ClientPacketListener: the client's end of the connection, applying what the server sends to the client level, where only the local player is mirrored here. */
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server's other entities are not copied into the client level here. */
    @Override
    public void handleAddEntity(ClientboundAddEntityPacket packet) {
    }

    /** Nor are its blocks and block entities. */
    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
    }

    @Override
    public void handleUpdateMobEffect(ClientboundUpdateMobEffectPacket packet) {
        if (minecraft.level != null && minecraft.level.getEntity(packet.getEntityId()) instanceof LivingEntity entity) {
            entity.forceAddEffect(new MobEffectInstance(packet.getEffect(), packet.getEffectDurationTicks(), packet.getEffectAmplifier()), null);
        }
    }

    @Override
    public void handleRemoveMobEffect(ClientboundRemoveMobEffectPacket packet) {
        if (minecraft.level != null && minecraft.level.getEntity(packet.entityId()) instanceof LivingEntity entity) {
            entity.removeEffect(packet.effect());
        }
    }

    /** A slot of the player's inventory menu: the client's player holds the stack there. */
    @Override
    public void handleContainerSetSlot(ClientboundContainerSetSlotPacket packet) {
        if (minecraft.player != null && packet.containerId() == minecraft.player.inventoryMenu.containerId) {
            minecraft.player.inventoryMenu.getSlot(packet.slot()).set(packet.itemStack());
        }
    }

    @Override
    public void handleOpenScreen(ClientboundOpenScreenPacket packet) {
        MenuScreens.create(packet.type(), minecraft, packet.containerId(), packet.title());
    }
}
