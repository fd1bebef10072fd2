/* Stand-in for NeoForge's IClientItemExtensions: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.client.extensions.common;

public class IClientItemExtensions {
}
