/* Stand-in for Minecraft's LootContextParams: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.storage.loot.parameters;

public class LootContextParams {
}
