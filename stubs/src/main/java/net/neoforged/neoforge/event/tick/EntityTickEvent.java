/* Stand-in for NeoForge's EntityTickEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.tick;

public class EntityTickEvent {
    public static class Pre {
    }
}
