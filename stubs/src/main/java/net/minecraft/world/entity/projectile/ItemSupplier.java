/* Stand-in for Minecraft's ItemSupplier: an entity shown as an item (read by the thrown-item renderer). */
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

public interface ItemSupplier {
    ItemStack getItem();
}
