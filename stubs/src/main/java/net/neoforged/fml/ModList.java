/* Stand-in for NeoForge FML's ModList: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.fml;

public class ModList {
}
