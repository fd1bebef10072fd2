/* Stand-in for NeoForge FML's ModContainer: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml;

public class ModContainer {
}
