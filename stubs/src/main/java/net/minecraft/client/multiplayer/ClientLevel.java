/* Stand-in for Minecraft's ClientLevel: the client-side level (isClientSide true) with the recipes the server synced; its entities tick with the client. */
package net.minecraft.client.multiplayer;

import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ClientLevel extends Level {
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

    /** The client's entity tick: each entity here (the local player) ticks. */
    public void tickEntities() {
        for (Entity entity : liveEntities()) {
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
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
