/* Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, level, server, permission) and where its replies go. */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(Component.literal("A player is required to run this command here"));

    private final CommandSource output;
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permissionLevel;

    /** The entity may be null (the console); its replies go to output (CommandSource.CONSOLE, or a player's chat). */
    public CommandSourceStack(CommandSource output, MinecraftServer server, ServerLevel level, Entity entity, int permissionLevel) {
        this.output = output;
        this.server = server;
        this.level = level;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }


    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) return player;
        throw ERROR_NOT_PLAYER.create();
    }

    public Vec3 getPosition() {
        // With no entity this gives the origin; Minecraft's stack keeps its own position, which
        // for the console is the world spawn.
        return entity != null ? entity.position() : Vec3.ZERO;
    }


    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        // The broadcastToAdmins flag is ignored here; in Minecraft a true value also sends the
        // message to other operators.
        output.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        output.sendSystemMessage(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }

    @Override
    public Collection<String> getOnlinePlayerNames() {
        Collection<String> names = new ArrayList<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) names.add(player.getName().getString());
        return names;
    }
}
