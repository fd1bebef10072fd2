/* Stand-in for NeoForge's ClientPlayerNetworkEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent {
    public static class LoggingOut {
    }
}
