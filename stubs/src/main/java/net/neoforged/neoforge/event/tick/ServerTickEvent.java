/* Stand-in for NeoForge's ServerTickEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
    public static class Post {
    }
}
