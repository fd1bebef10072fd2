/* Stand-in for Minecraft's EnchantmentHelper: enchantment effects of items; enchantments are not modelled, so items carry none and trigger none. */
package net.minecraft.world.item.enchantment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Runs the post-attack effects of the weapon's enchantments on the target: none exist here. */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) {
    }
}
