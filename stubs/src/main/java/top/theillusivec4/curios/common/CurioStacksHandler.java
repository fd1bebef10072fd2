/* Stand-in for Curios' stacks handler: one slot type's stacks, sized by its base size and its slot modifiers. */
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final String identifier;
    private final int baseSize;
    private final List<ItemStack> stacks = new ArrayList<>();
    private final List<Boolean> renders = new ArrayList<>();
    private final List<Boolean> activeStates = new ArrayList<>();
    private final Map<ResourceLocation, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<AttributeModifier> permanentModifiers = new LinkedHashSet<>();
    private final IDynamicStackHandler stackHandler = new IDynamicStackHandler() {
        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
        }
    };

    public CurioStacksHandler(String identifier, int baseSize) {
        this.identifier = identifier;
        this.baseSize = baseSize;
        resize(baseSize);
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stackHandler;
    }

    @Override
    public List<Boolean> getRenders() {
        return renders;
    }

    @Override
    public List<Boolean> getActiveStates() {
        return activeStates;
    }

    @Override
    public Set<AttributeModifier> getPermanentModifiers() {
        return Collections.unmodifiableSet(permanentModifiers);
    }

    public Map<ResourceLocation, AttributeModifier> getModifiers() {
        return Collections.unmodifiableMap(modifiers);
    }

    public void addTransientModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        update();
    }

    public void addPermanentModifier(AttributeModifier modifier) {
        modifiers.put(modifier.id(), modifier);
        permanentModifiers.add(modifier);
        update();
    }

    public void removeModifier(ResourceLocation id) {
        AttributeModifier removed = modifiers.remove(id);
        if (removed != null) {
            permanentModifiers.remove(removed);
            update();
        }
    }

    /** Slot count from the base size and the modifiers, applied in attribute order: add, multiply base, multiply total. */
    private void update() {
        double size = baseSize;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_VALUE) {
                size += modifier.amount();
            }
        }
        double total = size;
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE) {
                total += size * modifier.amount();
            }
        }
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL) {
                total *= 1.0 + modifier.amount();
            }
        }
        resize(Math.max(0, (int) Math.floor(total)));
    }

    /** Grows with empty, shown, active slots; shrinking drops the last slots and what they held. */
    private void resize(int size) {
        while (stacks.size() < size) {
            stacks.add(ItemStack.EMPTY);
            renders.add(true);
            activeStates.add(true);
        }
        // Shrinking here deletes the stacks in the cut slots, unlike Curios, which hands removed
        // stacks to its invalid-stack handling so they go back to the wearer or drop.
        while (stacks.size() > size) {
            stacks.removeLast();
            renders.removeLast();
            activeStates.removeLast();
        }
    }
}
