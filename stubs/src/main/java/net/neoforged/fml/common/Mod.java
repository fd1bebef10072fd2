/* Stand-in for NeoForge FML's Mod: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml.common;

public @interface Mod {
}
