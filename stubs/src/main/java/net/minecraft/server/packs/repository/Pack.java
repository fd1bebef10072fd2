/* Stand-in for Minecraft's Pack: a data or resource pack as the pack finders list it (id, title, kind, source, place). */
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;

public record Pack(String id, Component title, PackType type, PackSource source, boolean required, Position defaultPosition) {
    public enum Position {
        TOP,
        BOTTOM
    }
}
