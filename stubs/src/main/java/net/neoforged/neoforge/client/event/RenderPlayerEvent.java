/* Stand-in for NeoForge's RenderPlayerEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.event;

public class RenderPlayerEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
