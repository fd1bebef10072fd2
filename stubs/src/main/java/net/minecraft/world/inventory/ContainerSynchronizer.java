/* Stand-in for Minecraft's ContainerSynchronizer: where a menu's changed slots are sent (the server player's client). */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerSynchronizer {
    void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack);
}
