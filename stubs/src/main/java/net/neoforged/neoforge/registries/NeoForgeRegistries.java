/* Stand-in for NeoForge's NeoForgeRegistries: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.registries;

public class NeoForgeRegistries {
}
