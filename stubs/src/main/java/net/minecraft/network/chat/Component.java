/* Stand-in for Minecraft's Component: a chat text (literal, or translation key with args) with a style and appended siblings. */
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.network.chat.contents.PlainTextContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message {
    /** The plain text: a literal's text, or a translation's key followed by its args (no language files here); then the siblings. */
    @Override
    String getString();

    ComponentContents getContents();

    Style getStyle();

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(new PlainTextContents(text));
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent empty() {
        return literal("");
    }
}
