/*
 * Keeps a count of charges on each single-item necklace curio and stores both the current count
 * and the stack's capacity in its custom data component. When the current-count key is absent, the
 * stack counts as full, so new and recharged stacks carry no count at all. Subclasses supply the
 * configured capacity and the bar color. consumeCharge first moves the stack's stored capacity to
 * the configured one and then decrements it. The bar and the tooltip read the same clamped values,
 * and the static helpers find an equipped necklace through the Curios API or recharge any necklace
 * stack.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.item.curios.SimpleDescriptiveCurio;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import org.jetbrains.annotations.Nullable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public abstract class ElementalChargeNecklaceItem extends SimpleDescriptiveCurio {
    private static final String CHARGES_KEY = "elemental_charges";
    private static final String MAX_CHARGES_KEY = "elemental_max_charges";

    /**
     * Stack size 1 gives each necklace its own charge count in its own custom data.
     */
    protected ElementalChargeNecklaceItem() {
        super(new Item.Properties().stacksTo(1), "necklace");
    }

    /**
     * Callers raise a result below 1 to 1, so a zero or negative setting still means one charge.
     */
    public abstract int getMaxCharges();

    protected abstract int getBarColorValue();

    /**
     * Reads a copy of the tag and clamps any stored count to the range 0 to the stack max. For
     * example, a stored 7 with a max of 5 gives 5, a stored -2 gives 0, and no key gives 5.
     */
    public int getCurrentCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int maxCharges = getStackMaxCharges(stack);
        return tag.contains(CHARGES_KEY) ? Math.max(0, Math.min(maxCharges, tag.getInt(CHARGES_KEY))) : maxCharges;
    }

    /**
     * The result is never below 1, which keeps the division in getBarWidth from dividing by zero.
     */
    public int getStackMaxCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(MAX_CHARGES_KEY) ? Math.max(1, tag.getInt(MAX_CHARGES_KEY)) : Math.max(1, getMaxCharges());
    }

    public boolean hasCharges(ItemStack stack) {
        return getCurrentCharges(stack) > 0;
    }

    /**
     * Removing the count key makes getCurrentCharges report the new capacity, so the stack reads
     * as full.
     */
    public void recharge(ItemStack stack) {
        int configuredMax = Math.max(1, getMaxCharges());
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(MAX_CHARGES_KEY, configuredMax);
            tag.remove(CHARGES_KEY);
        });
    }

    /**
     * The capacity sync is written even when this returns false because the stack is empty.
     */
    public boolean consumeCharge(ItemStack stack) {
        this.synchronizeCapacity(stack);
        int current = this.getCurrentCharges(stack);
        if (current <= 0) {
            return false;
        }
        this.setCurrentCharges(stack, current - 1);
        return true;
    }

    /**
     * Clamps against the stack's stored max, not the configured one. With a max of 3, setting 5
     * removes the key (full) and setting 2 stores 2.
     */
    public void setCurrentCharges(ItemStack stack, int charges) {
        int maxCharges = this.getStackMaxCharges(stack);
        int clamped = Math.max(0, Math.min(maxCharges, charges));
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(MAX_CHARGES_KEY, maxCharges);
            if (clamped >= maxCharges) {
                tag.remove(CHARGES_KEY);
            } else {
                tag.putInt(CHARGES_KEY, clamped);
            }
        });
    }

    /**
     * Moves a stack to the configured capacity. If the max was 5 with 4 left and the config is now
     * 3, then min(4,3)=3, which reaches the max, so the key is dropped. A stack that was full
     * stays full at the new max. If the capacity rises from 3 to 5 with 2 left, the stored count
     * stays at 2.
     */
    private void synchronizeCapacity(ItemStack stack) {
        int configuredMax = Math.max(1, this.getMaxCharges());
        CompoundTag currentTag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        int previousMax = currentTag.contains(MAX_CHARGES_KEY) ? Math.max(1, currentTag.getInt(MAX_CHARGES_KEY)) : configuredMax;
        boolean hasStoredCurrent = currentTag.contains(CHARGES_KEY);
        int current = hasStoredCurrent ? Math.max(0, Math.min(previousMax, currentTag.getInt(CHARGES_KEY))) : previousMax;
        int migratedCurrent = hasStoredCurrent ? Math.min(current, configuredMax) : configuredMax;
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putInt(MAX_CHARGES_KEY, configuredMax);
            if (migratedCurrent >= configuredMax) {
                tag.remove(CHARGES_KEY);
            } else {
                tag.putInt(CHARGES_KEY, migratedCurrent);
            }
        });
    }

    /**
     * The bar also shows when the necklace is full.
     */
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    /**
     * Scales to 13 units with a minimum of 1. For example, 2 of 5 gives round(5.2)=5, and 0 of 5
     * gives round(0)=0, which is raised to 1.
     */
    public int getBarWidth(ItemStack stack) {
        return Math.max(1, Math.round(13.0F * ((float) this.getCurrentCharges(stack) / (float) this.getStackMaxCharges(stack))));
    }

    public int getBarColor(ItemStack stack) {
        return this.getBarColorValue();
    }

    @Override
    public List<Component> getDescriptionLines(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        lines.add(this.getDescription(stack));
        lines.add(Component.literal(" ")
                .append(Component.translatable("item.somakespells.elemental_necklace.charges",
                        this.getCurrentCharges(stack), this.getStackMaxCharges(stack)))
                .withStyle(ChatFormatting.AQUA));
        // The red empty line is added only when the clamped count is 0.
        if (!this.hasCharges(stack)) {
            lines.add(Component.literal(" ")
                    .append(Component.translatable("item.somakespells.elemental_necklace.empty"))
                    .withStyle(ChatFormatting.RED));
        }
        return lines;
    }

    /**
     * Takes the first matching curio in any slot; a null entity gives an empty result.
     */
    public static Optional<ItemStack> findEquippedStack(@Nullable LivingEntity entity, Item item) {
        if (entity == null) {
            return Optional.empty();
        }
        return CuriosApi.getCuriosHelper()
                .findFirstCurio(entity, item)
                .map(SlotResult::stack);
    }

    /**
     * Gives an empty result if the found item is not a necklace or has no charges left.
     */
    public static Optional<ItemStack> findChargedEquippedStack(@Nullable LivingEntity entity, Item item) {
        return findEquippedStack(entity, item)
                .filter(stack -> stack.getItem() instanceof ElementalChargeNecklaceItem necklace && necklace.hasCharges(stack));
    }

    /**
     * Does nothing for stacks whose item is not a necklace.
     */
    public static void rechargeIfElementalNecklace(ItemStack stack) {
        if (stack.getItem() instanceof ElementalChargeNecklaceItem necklace) {
            necklace.recharge(stack);
        }
    }
}
