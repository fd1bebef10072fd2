/* Stand-in for Minecraft's LootItemCondition: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.storage.loot.predicates;

public class LootItemCondition {
}
