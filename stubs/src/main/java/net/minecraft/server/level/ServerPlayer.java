/* Stand-in for Minecraft's ServerPlayer: the server's player, with its connection (packets go to this process's client: its effects, opened menus and inventory slots among them) and its messages printed to the console. */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.network.protocol.game.ClientboundOpenScreenPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, BlockPos.ZERO, 0.0F, gameProfile);
        this.server = server;
        inventoryMenu.setSynchronizer((menu, slot, stack) -> {
            if (connection != null) {
                connection.send(new ClientboundContainerSetSlotPacket(menu.containerId, slot, stack));
            }
        });
    }

    /** Each tick, the inventory slots changed since the last one reach the client. */
    @Override
    public void tick() {
        super.tick();
        inventoryMenu.broadcastChanges();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /** Effects put on, changed or taken off reach the player's client. */
    @Override
    protected void onEffectAdded(MobEffectInstance instance, Entity source) {
        super.onEffectAdded(instance, source);
        if (connection != null) {
            connection.send(new ClientboundUpdateMobEffectPacket(getId(), instance, true));
        }
    }

    @Override
    protected void onEffectUpdated(MobEffectInstance instance) {
        super.onEffectUpdated(instance);
        if (connection != null) {
            connection.send(new ClientboundUpdateMobEffectPacket(getId(), instance, false));
        }
    }

    @Override
    protected void onEffectRemoved(MobEffectInstance instance) {
        super.onEffectRemoved(instance);
        if (connection != null) {
            connection.send(new ClientboundRemoveMobEffectPacket(getId(), instance.getEffect()));
        }
    }

    /** The opened menu goes to the player's client, which opens its copy. */
    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        OptionalInt containerId = super.openMenu(provider);
        if (containerId.isPresent() && connection != null) {
            connection.send(new ClientboundOpenScreenPacket(containerId.getAsInt(), containerMenu.getType(), provider.getDisplayName()));
        }
        return containerId;
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println("[to " + getScoreboardName() + "] " + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean overlay) {
        System.out.println("[to " + getScoreboardName() + (overlay ? ", action bar" : "") + "] " + message.getString());
    }
}
