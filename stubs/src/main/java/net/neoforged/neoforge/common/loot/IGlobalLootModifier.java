/* Stand-in for NeoForge's IGlobalLootModifier: skeleton only so far; members are added as the mod's callers need them. */
package net.neoforged.neoforge.common.loot;

public class IGlobalLootModifier {
}
