/* Stand-in for Minecraft's CommandSource: where the replies of a command go (a player's chat, or the server console). */
package net.minecraft.commands;

import com.mojang.logging.LogUtils;
import net.minecraft.network.chat.Component;
import org.slf4j.Logger;

@FunctionalInterface
public interface CommandSource {
    /** The server console: replies are printed to the log. */
    CommandSource CONSOLE = new CommandSource() {
        private static final Logger LOGGER = LogUtils.getLogger();

        @Override
        public void sendSystemMessage(Component message) {
            LOGGER.info(message.getString());
        }
    };

    void sendSystemMessage(Component message);
}
