/* Stand-in for NeoForge's AddPackFindersEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.event;

public class AddPackFindersEvent {
}
