/* Stand-in for Minecraft's ServerLevel: the server's Level; its tick() ticks entities (posting EntityTickEvent.Pre; riders after their vehicle) and ticking block entities, then sends the players' clients what changed; particles go to the clients near them. */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ServerLevel extends Level {
    private static final double PARTICLE_RANGE = 32.0D;
    private static final double FORCED_PARTICLE_RANGE = 512.0D;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public Difficulty getDifficulty() {
        return server.getWorldDifficulty();
    }

    /**
     * One game tick: advances the clocks, then ticks each live entity (despawn check, old position saved,
     * tickCount raised, EntityTickEvent.Pre posted; a cancelled event skips the entity's tick), then every
     * block entity whose block hands out a ticker.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : liveEntities()) {
            if (entity.isRemoved() || entity.isPassenger()) {
                continue;
            }
            entity.checkDespawn();
            entity.setOldPosAndRot();
            entity.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
            }
            tickPassengers(entity);
        }
        tickBlockEntities();
        chunkSource.broadcastChanges();
        liveEntities();
    }

    /** Adds the entity; the players near it are sent it. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) {
            return false;
        }
        chunkSource.addEntity(entity);
        return true;
    }

    /** The block (and its block entity's update packet) goes to the players' clients at the end of the tick. */
    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        chunkSource.blockChanged(pos);
    }

    /** The riders of a vehicle tick after it (riders of riders after them); a removed one gets off. */
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : vehicle.getPassengers()) {
            if (passenger.isRemoved()) {
                passenger.stopRiding();
                continue;
            }
            passenger.setOldPosAndRot();
            passenger.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(passenger)).isCanceled()) {
                passenger.rideTick();
            }
            tickPassengers(passenger);
        }
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : liveEntities()) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public Iterable<Entity> getAllEntities() {
        return liveEntities();
    }

    /** Sends the particles to each player near enough; returns how many were sent them. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        int receivers = 0;
        for (ServerPlayer player : players()) {
            if (sendParticles(player, particle, false, x, y, z, count, dx, dy, dz, speed)) {
                receivers++;
            }
        }
        return receivers;
    }

    /** Sends the particles to the player's client if it is in this level and within range (32 blocks, or 512 when forced); true if sent. */
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, double x, double y, double z,
                                                             int count, double dx, double dy, double dz, double speed) {
        if (player.level() != this) {
            return false;
        }
        double range = force ? FORCED_PARTICLE_RANGE : PARTICLE_RANGE;
        if (player.distanceToSqr(x, y, z) >= range * range) {
            return false;
        }
        if (player.connection != null) {
            player.connection.send(new ClientboundLevelParticlesPacket(particle, force, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count));
        }
        return true;
    }
}
