/* Stand-in for Minecraft's EntityArgument: the entity/player target argument (a name, a UUID, or @p @a @r @s @e). */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(
            Component.literal("Only one entity is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_NOT_SINGLE_PLAYER = new SimpleCommandExceptionType(
            Component.literal("Only one player is allowed, but the provided selector allows more than one"));
    public static final SimpleCommandExceptionType ERROR_ONLY_PLAYERS_ALLOWED = new SimpleCommandExceptionType(
            Component.literal("Only players may be affected by this command, but the provided selector includes entities"));
    public static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(Component.literal("No entity was found"));
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(Component.literal("No player was found"));
    public static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR = new SimpleCommandExceptionType(Component.literal("Unknown selector type"));

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSingleEntity(context.getSource());
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).findSinglePlayer(context.getSource());
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            String options = "";
            if (reader.canRead() && reader.peek() == '[') {
                int close = reader.getString().indexOf(']', reader.getCursor());
                if (close > 0) {
                    options = reader.getString().substring(reader.getCursor() + 1, close);
                    reader.setCursor(close + 1);
                }
            }
            // Only the letters p, a, r, s and e are taken as selectors here, unlike Minecraft,
            // which also knows @n and reports an unknown option with its own error rather than the
            // unknown-selector one used below.
            if ("parse".indexOf(kind) < 0 || reader.canRead() && reader.peek() != ' ') {
                reader.setCursor(start);
                throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
            }
            selector = new EntitySelector(kind, null, null);
            for (String option : options.split(",")) {
                String[] pair = option.split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals("type")) {
                    selector.type = ResourceLocation.parse(pair[1].trim());
                } else if (pair.length == 2 && pair[0].trim().equals("limit")) {
                    // Any integer is taken as the limit here, whereas Minecraft rejects a limit
                    // below 1 and reports a non-number as a syntax error.
                    selector.limit = Integer.parseInt(pair[1].trim());
                } else if (!option.isBlank()) {
                    reader.setCursor(start);
                    throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
                }
            }
        } else {
            // Names of any length are accepted here, whereas Minecraft also reads a quoted string
            // and rejects a name longer than 16 characters that is not a UUID.
            String word = reader.readUnquotedString();
            UUID uuid = null;
            try {
                uuid = UUID.fromString(word);
            } catch (IllegalArgumentException notUuid) {
                // a player name
            }
            if (word.isEmpty()) {
                throw CommandSyntaxException.withContext("Invalid name or UUID", reader);
            }
            selector = uuid != null ? new EntitySelector((char) 0, null, uuid) : new EntitySelector((char) 0, word, null);
        }
        if (selector.getMaxResults() > 1 && single) {
            reader.setCursor(start);
            throw (playersOnly ? ERROR_NOT_SINGLE_PLAYER : ERROR_NOT_SINGLE_ENTITY).createWithContext(reader);
        }
        // Only an @e selector is refused here, whereas Minecraft refuses any selector but @s that
        // can match non-players, so there @e[type=player] passes.
        if (selector.includesEntities() && playersOnly && reader.getString().charAt(start) == '@' && reader.getString().charAt(start + 1) == 'e') {
            reader.setCursor(start);
            throw ERROR_ONLY_PLAYERS_ALLOWED.createWithContext(reader);
        }
        return selector;
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(List.of("@p", "@r", "@s"));
        if (!single) candidates.add("@a");
        if (!single && !playersOnly) candidates.add("@e");
        if (context.getSource() instanceof SharedSuggestionProvider provider) candidates.addAll(provider.getOnlinePlayerNames());
        return SharedSuggestionProvider.suggest(candidates, builder);
    }
}
