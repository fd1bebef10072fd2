/* Stand-in for Minecraft's MultiPlayerGameMode: the client's channel for game actions; a menu button click is handed to the server side it was built with. */
package net.minecraft.client.multiplayer;

import java.util.function.BiConsumer;

public class MultiPlayerGameMode {
    private final BiConsumer<Integer, Integer> sendButtonClick;

    /** sendButtonClick receives (containerId, buttonId), as the server would from the button-click packet. */
    public MultiPlayerGameMode(BiConsumer<Integer, Integer> sendButtonClick) {
        this.sendButtonClick = sendButtonClick;
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        sendButtonClick.accept(containerId, buttonId);
    }
}
