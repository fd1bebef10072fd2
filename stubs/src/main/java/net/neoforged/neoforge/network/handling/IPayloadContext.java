/* Stand-in for NeoForge's IPayloadContext: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.network.handling;

public class IPayloadContext {
}
