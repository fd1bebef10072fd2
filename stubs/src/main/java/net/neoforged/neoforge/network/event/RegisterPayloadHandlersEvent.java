/* Stand-in for NeoForge's RegisterPayloadHandlersEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
