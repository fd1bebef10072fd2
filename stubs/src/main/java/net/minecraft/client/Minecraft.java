/* Stand-in for Minecraft's Minecraft: the client singleton (player, level, options, renderers, particle engine); player, level and gameMode stay null until the launcher sets them. */
package net.minecraft.client;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.neoforged.fml.LogicalSide;
import net.neoforged.fml.util.thread.EffectiveSide;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    /** The screen shown over the world, if any. */
    public Screen screen;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final DeltaTracker.Timer timer = new DeltaTracker.Timer(0.0F);
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private boolean pause;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** One client tick, on the client's side: the level's entities and block entities, the blocks' animateTick around the player, then the particles. */
    public void tick() {
        LogicalSide side = EffectiveSide.get();
        // The side is set by hand here, whereas NeoForge works the effective side out from the
        // current thread.
        EffectiveSide.set(LogicalSide.CLIENT);
        try {
            // Nothing here checks pause, so entities, animateTick and particles tick even while
            // paused, which Minecraft skips.
            if (level != null) {
                level.tickEntities();
                if (player != null) {
                    level.animateTick(player.blockPosition().getX(), player.blockPosition().getY(), player.blockPosition().getZ());
                }
            }
            particleEngine.tick();
        } finally {
            EffectiveSide.set(side);
        }
    }

    /** Shows the screen, laid out on a 427x240 GUI (nothing is drawn). */
    public void setScreen(Screen screen) {
        this.screen = screen;
        // Unlike Minecraft, the previous screen gets no removed call and the new one no added call
        // before init.
        if (screen != null) {
            screen.init(this, 427, 240);
        }
    }

    public DeltaTracker.Timer getTimer() {
        return timer;
    }

    public boolean isPaused() {
        return pause;
    }

    public void setPaused(boolean pause) {
        this.pause = pause;
        timer.setPaused(pause);
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public EntityModelSet getEntityModels() {
        return entityModels;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
        return blockEntityRenderDispatcher;
    }
}
