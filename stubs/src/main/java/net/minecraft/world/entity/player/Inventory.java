/* Stand-in for Minecraft's Inventory: a player's 36 main/hotbar slots, 4 armor slots and offhand, with the selected hotbar slot. */
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;
    private int timesChanged;

    public Inventory(Player player) {
        this.player = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Merges into matching stacks (selected, offhand, then main), then free slots; true when all of it fit. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        mergeInto(getSelected(), stack);
        mergeInto(offhand.get(0), stack);
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            mergeInto(items.get(i), stack);
        }
        while (!stack.isEmpty()) {
            int free = getFreeSlot();
            // For a creative player, Minecraft voids whatever does not fit and still returns true;
            // this stub returns false.
            if (free < 0) {
                return false;
            }
            // Minecraft also gives newly placed stacks a short pickup pop animation; this stub
            // does not.
            items.set(free, stack.split(getMaxStackSize(stack)));
        }
        setChanged();
        return true;
    }

    private void mergeInto(ItemStack target, ItemStack stack) {
        if (!target.isEmpty() && !stack.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
            int amount = Math.min(stack.getCount(), getMaxStackSize(target) - target.getCount());
            if (amount > 0) {
                target.grow(amount);
                stack.shrink(amount);
            }
        }
    }

    private NonNullList<ItemStack> compartment(int slot) {
        return slot < INVENTORY_SIZE ? items : slot < INVENTORY_SIZE + 4 ? armor : offhand;
    }

    private int indexIn(int slot) {
        return slot < INVENTORY_SIZE ? slot : slot < INVENTORY_SIZE + 4 ? slot - INVENTORY_SIZE : slot - SLOT_OFFHAND;
    }

    @Override
    public int getContainerSize() {
        return INVENTORY_SIZE + 4 + 1;
    }

    @Override
    public boolean isEmpty() {
        return compartments.stream().allMatch(list -> list.stream().allMatch(ItemStack::isEmpty));
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < getContainerSize() ? compartment(slot).get(indexIn(slot)) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        if (slot < 0 || slot >= getContainerSize()) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = ContainerHelper.removeItem(compartment(slot), indexIn(slot), amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        if (slot < 0 || slot >= getContainerSize()) {
            return ItemStack.EMPTY;
        }
        return compartment(slot).set(indexIn(slot), ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        if (slot >= 0 && slot < getContainerSize()) {
            compartment(slot).set(indexIn(slot), stack);
            setChanged();
        }
    }

    @Override
    public void setChanged() {
        timesChanged++;
    }

    @Override
    public boolean stillValid(Player player) {
        // Minecraft's Inventory instead lets any player within 8 blocks of an owner that is not
        // removed use it; this stub requires the owner itself, alive.
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        compartments.forEach(NonNullList::clear);
        setChanged();
    }

    /** Saves every non-empty slot with its combined slot index (armor 100+, offhand 150 as in vanilla). */
    public ListTag save(ListTag list, HolderLookup.Provider registries) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack stack = getItem(i);
            if (!stack.isEmpty()) {
                int saved = i < INVENTORY_SIZE ? i : i < INVENTORY_SIZE + 4 ? 100 + i - INVENTORY_SIZE : 150;
                CompoundTag entry = new CompoundTag();
                entry.putByte("Slot", (byte) saved);
                list.add(stack.save(registries, entry));
            }
        }
        return list;
    }

    public void load(ListTag list, HolderLookup.Provider registries) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            int saved = entry.getByte("Slot") & 255;
            int slot = saved < INVENTORY_SIZE ? saved : saved >= 100 && saved < 104 ? INVENTORY_SIZE + saved - 100 : saved == 150 ? SLOT_OFFHAND : -1;
            if (slot >= 0) {
                setItem(slot, ItemStack.parse(registries, entry).orElse(ItemStack.EMPTY));
            }
        }
    }
}
