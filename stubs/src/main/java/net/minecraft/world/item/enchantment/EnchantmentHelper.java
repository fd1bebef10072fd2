/* Stand-in for Minecraft's EnchantmentHelper: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item.enchantment;

public class EnchantmentHelper {
}
