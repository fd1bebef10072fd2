/* Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the receipt (the player, main-thread work, disconnect). */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** On the server the sending player; on the client the local player. */
    Player player();

    /** Runs the task on the main thread (here: the one thread, right away). */
    CompletableFuture<Void> enqueueWork(Runnable task);

    void disconnect(Component reason);
}
