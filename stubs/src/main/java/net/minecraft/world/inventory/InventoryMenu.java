/* Stand-in for Minecraft's InventoryMenu: the player's own menu over the 36 main/hotbar slots, 4 armor slots and the offhand. */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        for (int i = 0; i < Inventory.INVENTORY_SIZE + 4 + 1; i++) {
            addSlot(new Slot(inventory, i, 0, 0));
        }
    }

    /** Hotbar (0-8) and main rows (9-35) exchange; armor and offhand go back to the main rows. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved = index < 9 ? moveItemStackTo(stack, 9, 36, false)
                : index < 36 ? moveItemStackTo(stack, 0, 9, false)
                : moveItemStackTo(stack, 9, 36, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return player == owner;
    }
}
