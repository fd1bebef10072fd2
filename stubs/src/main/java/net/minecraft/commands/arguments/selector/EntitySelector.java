/* Stand-in for Minecraft's EntitySelector: a parsed target (player name, UUID, or @p/@a/@r/@s/@e) resolved against the server. */
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    private final char kind;
    private final String playerName;
    private final UUID uuid;
    /** The [type=...] and [limit=...] options of a selector; null and MAX_VALUE when absent. */
    public ResourceLocation type;
    public int limit = Integer.MAX_VALUE;

    /** kind is 'p', 'a', 'r', 's' or 'e' for a selector, or 0 when a name or UUID was given. */
    public EntitySelector(char kind, String playerName, UUID uuid) {
        this.kind = kind;
        this.playerName = playerName;
        this.uuid = uuid;
    }

    public boolean includesEntities() {
        return kind == 'e' || kind == 's' || uuid != null;
    }

    public int getMaxResults() {
        return kind == 'a' || kind == 'e' ? limit : 1;
    }

    /**
     * Only the type and limit options are applied here, unlike Minecraft's selector, which also
     * honours its other options such as distance, tags and sorting.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        List<Entity> result = new ArrayList<>();
        switch (kind) {
            case 's' -> {
                if (source.getEntity() != null) result.add(source.getEntity());
            }
            case 'a' -> result.addAll(players);
            case 'r' -> {
                if (!players.isEmpty()) result.add(players.get(ThreadLocalRandom.current().nextInt(players.size())));
            }
            case 'p' -> players.stream()
                    .filter(p -> p.level() == source.getLevel())
                    .min(Comparator.comparingDouble(p -> p.distanceToSqr(source.getPosition())))
                    .ifPresent(result::add);
            case 'e' -> {
                for (ServerLevel level : source.getServer().getAllLevels()) {
                    for (Entity entity : level.getAllEntities()) {
                        if (entity.isAlive()) result.add(entity);
                    }
                }
            }
            default -> {
                if (playerName != null) {
                    players.stream().filter(p -> p.getName().getString().equals(playerName)).findFirst().ifPresent(result::add);
                } else {
                    for (ServerLevel level : source.getServer().getAllLevels()) {
                        Entity entity = level.getEntity(uuid);
                        if (entity != null) {
                            result.add(entity);
                            break;
                        }
                    }
                }
            }
        }
        if (type != null) {
            result.removeIf(entity -> !type.equals(BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType())));
        }
        return result.size() > limit ? result.subList(0, limit) : result;
    }

    public Entity findSingleEntity(CommandSourceStack source) throws CommandSyntaxException {
        List<? extends Entity> entities = findEntities(source);
        if (entities.isEmpty()) throw EntityArgument.NO_ENTITIES_FOUND.create();
        if (entities.size() > 1) throw EntityArgument.ERROR_NOT_SINGLE_ENTITY.create();
        return entities.get(0);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : findEntities(source)) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        return players;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = findPlayers(source);
        if (players.size() != 1) throw EntityArgument.NO_PLAYERS_FOUND.create();
        return players.get(0);
    }
}
