/* Stand-in for NeoForge's OnDatapackSyncEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event;

public class OnDatapackSyncEvent {
}
