/* Stand-in for Minecraft's MinecraftServer: holds the levels (an overworld), the player list, commands and recipes, and ticks them. */
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager;
    private final Commands commands;
    private Difficulty difficulty = Difficulty.NORMAL;
    private int tickCount;

    /** A server with one level, the overworld. Creating the commands posts RegisterCommandsEvent. */
    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        this.playerList = new PlayerList(this);
        this.recipeManager = new RecipeManager(registryAccess());
        this.commands = new Commands();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public Difficulty getWorldDifficulty() {
        return difficulty;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** One server tick: every level ticks (its players are sent its time), then ServerTickEvent.Post is posted. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick();
            for (ServerPlayer player : level.players()) {
                if (player.connection != null) {
                    // The time goes out on every tick here, while the game sends it only every 20
                    // ticks, with the day time as well.
                    player.connection.send(new ClientboundSetTimePacket(level.getGameTime()));
                }
            }
        }
        // Only the Post event is posted here, while NeoForge also posts ServerTickEvent.Pre before
        // the levels tick.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }
}
