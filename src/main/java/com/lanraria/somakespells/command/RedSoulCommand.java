/*
 * Registers the operator command that starts or cancels Red Echo duels for the caller or for
 * selected players. Each branch builds a player list, asks RedEchoEntity to start or cancel a duel
 * for each player, and reports how many succeeded.
 */
package com.lanraria.somakespells.command;

import com.mojang.brigadier.CommandDispatcher;
import com.lanraria.somakespells.entity.RedEchoEntity;

import java.util.Collection;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class RedSoulCommand {
    private RedSoulCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Needs permission level 2. Without on or off, both the bare form and the targets form
        // start a duel. The off forms cancel, passing true as the second argument.
        dispatcher.register(Commands.literal("lanraria")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("red_soul")
                        .executes(context -> toggle(context.getSource(), List.of(context.getSource().getPlayerOrException())))
                        .then(Commands.literal("on")
                                .executes(context -> start(context.getSource(), List.of(context.getSource().getPlayerOrException()))))
                        .then(Commands.literal("off")
                                .executes(context -> cancel(context.getSource(), List.of(context.getSource().getPlayerOrException()))))
                        .then(Commands.argument("targets", EntityArgument.players())
                                .executes(context -> start(context.getSource(), EntityArgument.getPlayers(context, "targets")))
                                .then(Commands.literal("on")
                                        .executes(context -> start(context.getSource(), EntityArgument.getPlayers(context, "targets"))))
                                .then(Commands.literal("off")
                                        .executes(context -> cancel(context.getSource(), EntityArgument.getPlayers(context, "targets")))))));
    }

    /**
     * Starts a duel, the same as the on form; it does not check whether a duel is already running.
     */
    private static int toggle(CommandSourceStack source, Collection<ServerPlayer> players) {
        return start(source, players);
    }

    /**
     * Counts the players for whom startDuel reported success. Players whose duel did not start are
     * skipped without a message of their own.
     */
    private static int start(CommandSourceStack source, Collection<ServerPlayer> players) {
        int started = 0;
        for (ServerPlayer player : players) {
            if (RedEchoEntity.startDuel(player)) {
                started++;
            }
        }
        // Copied into an effectively final local so the message lambda can capture it.
        int count = started;
        source.sendSuccess(() -> Component.literal("Duelo Red Echo iniciado para " + count + " jogador(es)."), true);
        // The result is the number of targeted players, not the number of duels started, so a
        // selector matching three players returns 3 even if no duel started.
        return players.size();
    }

    private static int cancel(CommandSourceStack source, Collection<ServerPlayer> players) {
        int canceled = 0;
        for (ServerPlayer player : players) {
            if (RedEchoEntity.cancelDuel(player, true)) {
                canceled++;
            }
        }
        int count = canceled;
        // Passing true also sends this message to other operators, as the start message does.
        source.sendSuccess(() -> Component.literal("Duelo Red Echo cancelado para " + count + " jogador(es)."), true);
        return players.size();
    }
}
