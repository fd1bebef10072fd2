/* Stand-in for NeoForge's RegisterSpawnPlacementsEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event.entity;

public class RegisterSpawnPlacementsEvent {
    public static class Operation {
    }
}
