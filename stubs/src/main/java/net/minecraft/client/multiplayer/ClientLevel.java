/* Stand-in for Minecraft's ClientLevel: the client-side level (isClientSide true) with the recipes the server synced, the copies of the server's entities, blocks and block entities; its entities, block entities and clock tick with the client, and the blocks near the player get their animateTick. */
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public class ClientLevel extends Level {
    /** The blocks within this distance of the player get their animateTick each tick. */
    private static final int ANIMATE_RANGE = 32;

    private final RecipeManager recipeManager;

    public ClientLevel(ResourceKey<Level> dimension, RecipeManager recipeManager) {
        super(dimension, true);
        this.recipeManager = recipeManager;
    }

    /** A particle spawned here goes to the client's particle engine, as the level renderer hands it on. */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        Minecraft.getInstance().particleEngine.createParticle(particle, x, y, z, dx, dy, dz);
    }

    /** The forced kind too (every particle is shown here). */
    @Override
    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, x, y, z, dx, dy, dz);
    }

    /** An entity the server sent, in place of any with its id. */
    public void addEntity(Entity entity) {
        removeEntity(entity.getId(), Entity.RemovalReason.DISCARDED);
        entities.put(entity.getId(), entity);
    }

    public void removeEntity(int id, Entity.RemovalReason reason) {
        Entity entity = entities.remove(id);
        if (entity != null) {
            entity.remove(reason);
        }
    }

    public void setTimeFromServer(long gameTime) {
        this.gameTime = gameTime;
    }

    /** The client's entity tick: each entity here ticks (EntityTickEvent.Pre posted; a cancelled event skips it), then the ticking block entities; then its clock advances (the server's time packet corrects it). */
    public void tickEntities() {
        for (Entity entity : liveEntities()) {
            if (entity.isRemoved()) {
                continue;
            }
            entity.setOldPosAndRot();
            entity.tickCount++;
            if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                entity.tick();
            }
        }
        tickBlockEntities();
        gameTime++;
    }

    /** Each block other than the flat ground within 32 blocks of the position gets its animateTick. */
    public void animateTick(int centerX, int centerY, int centerZ) {
        for (Map.Entry<Long, BlockState> block : Map.copyOf(blocks).entrySet()) {
            BlockPos pos = BlockPos.of(block.getKey());
            if (Math.abs(pos.getX() - centerX) <= ANIMATE_RANGE && Math.abs(pos.getY() - centerY) <= ANIMATE_RANGE
                    && Math.abs(pos.getZ() - centerZ) <= ANIMATE_RANGE) {
                block.getValue().getBlock().animateTick(block.getValue(), this, pos, random);
            }
        }
    }

    /** The entities a frame draws (the level renderer's list): the live ones. */
    public Iterable<Entity> entitiesForRendering() {
        return liveEntities();
    }

    /** The block entities a frame draws (the level renderer gathers them from the loaded sections): all live ones here. */
    public List<BlockEntity> blockEntitiesForRendering() {
        return blockEntities.values().stream().filter(blockEntity -> !blockEntity.isRemoved()).toList();
    }

    @Override
    public RecipeManager getRecipeManager() {
        return recipeManager;
    }
}
