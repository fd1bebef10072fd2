/* Stand-in for Curios' inventory: an entity's slot types with their stacks handlers and slot modifiers. */
package top.theillusivec4.curios.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public class CuriosInventory implements ICuriosItemHandler {
    private final LivingEntity wearer;
    private final Map<String, CurioStacksHandler> handlers = new LinkedHashMap<>();
    /** Copies of the stacks last seen in each slot: those whose curio modifiers the wearer carries. */
    private final Map<String, List<ItemStack>> lastSeen = new LinkedHashMap<>();

    public CuriosInventory(LivingEntity wearer, Map<String, Integer> slotSizes) {
        this.wearer = wearer;
        slotSizes.forEach((identifier, size) -> handlers.put(identifier, new CurioStacksHandler(identifier, size)));
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(handlers);
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(handlers.get(identifier));
    }

    @Override
    public void setEquippedCurio(String identifier, int index, ItemStack stack) {
        CurioStacksHandler handler = handlers.get(identifier);
        if (handler != null && index >= 0 && index < handler.getStacks().getSlots()) {
            handler.getStacks().setStackInSlot(index, stack);
        }
    }

    /**
     * Curios' per-tick pass: in each slot whose stack changed (or that is gone), the old stack's curio
     * modifiers come off the wearer and the new stack's go on; slot attributes change the slot counts.
     */
    public void tick() {
        // Only attribute modifiers change here, unlike Curios, which also runs the item's onEquip,
        // onUnequip and curioTick hooks and posts CurioChangeEvent.
        handlers.forEach((identifier, handler) -> {
            List<ItemStack> seen = lastSeen.computeIfAbsent(identifier, key -> new ArrayList<>());
            for (int index = 0; index < Math.max(seen.size(), handler.getStacks().getSlots()); index++) {
                ItemStack now = index < handler.getStacks().getSlots() ? handler.getStacks().getStackInSlot(index) : ItemStack.EMPTY;
                ItemStack old = index < seen.size() ? seen.get(index) : ItemStack.EMPTY;
                if (ItemStack.matches(old, now)) {
                    continue;
                }
                SlotContext context = new SlotContext(identifier, wearer, index, false, index >= handler.getRenders().size() || handler.getRenders().get(index));
                ResourceLocation id = CuriosApi.getSlotId(context);
                CuriosApi.getAttributeModifiers(context, id, old).forEach((attribute, modifier) -> {
                    if (attribute.value() instanceof SlotAttribute slot) {
                        removeSlotModifiers(ImmutableMultimap.of(slot.getIdentifier(), modifier));
                    } else if (wearer.getAttributes().getInstance(attribute) != null) {
                        wearer.getAttributes().getInstance(attribute).removeModifier(modifier.id());
                    }
                });
                CuriosApi.getAttributeModifiers(context, id, now).forEach((attribute, modifier) -> {
                    if (attribute.value() instanceof SlotAttribute slot) {
                        addTransientSlotModifiers(ImmutableMultimap.of(slot.getIdentifier(), modifier));
                    } else if (wearer.getAttributes().getInstance(attribute) != null) {
                        wearer.getAttributes().getInstance(attribute).addOrUpdateTransientModifier(modifier);
                    }
                });
                while (seen.size() <= index) {
                    seen.add(ItemStack.EMPTY);
                }
                seen.set(index, now.copy());
            }
        });
    }

    public Optional<SlotResult> findFirstCurio(Item item) {
        for (CurioStacksHandler handler : handlers.values()) {
            for (int index = 0; index < handler.getStacks().getSlots(); index++) {
                ItemStack stack = handler.getStacks().getStackInSlot(index);
                if (!stack.isEmpty() && stack.getItem() == item) {
                    boolean visible = handler.getRenders().get(index);
                    return Optional.of(new SlotResult(new SlotContext(handler.getIdentifier(), wearer, index, false, visible), stack));
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public Multimap<String, AttributeModifier> getModifiers() {
        Multimap<String, AttributeModifier> all = LinkedHashMultimap.create();
        handlers.forEach((identifier, handler) -> all.putAll(identifier, handler.getModifiers().values()));
        return all;
    }

    @Override
    public void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> {
            CurioStacksHandler handler = handlers.get(identifier);
            if (handler != null) {
                handler.addTransientModifier(modifier);
            }
        });
    }

    @Override
    public void addPermanentSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> {
            CurioStacksHandler handler = handlers.get(identifier);
            if (handler != null) {
                handler.addPermanentModifier(modifier);
            }
        });
    }

    @Override
    public void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers) {
        modifiers.forEach((identifier, modifier) -> {
            CurioStacksHandler handler = handlers.get(identifier);
            if (handler != null) {
                handler.removeModifier(modifier.id());
            }
        });
    }
}
