/* Stand-in for NeoForge's PlayerEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class Clone {
    }
    public static class PlayerChangedDimensionEvent {
    }
    public static class PlayerLoggedInEvent {
    }
    public static class PlayerLoggedOutEvent {
    }
}
