/* Stand-in for NeoForge's RegisterParticleProvidersEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.event;

public class RegisterParticleProvidersEvent {
}
