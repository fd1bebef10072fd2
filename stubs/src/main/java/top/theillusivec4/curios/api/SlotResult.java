/* Stand-in for Curios' SlotResult: a found curio stack and the slot it is in. */
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
