/* Stand-in for NeoForge's PlayerTickEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
    public static class Post {
    }
}
