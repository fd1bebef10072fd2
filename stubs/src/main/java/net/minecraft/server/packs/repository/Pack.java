/* Stand-in for Minecraft's Pack: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.server.packs.repository;

public class Pack {
    public static class Position {
    }
}
