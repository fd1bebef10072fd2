/* Stand-in for NeoForge's PayloadRegistrar: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
}
