/*
 * A staff whose modifiers start from StaffHandCompat's builder, fed with the parent staff's
 * defaults and this staff's id. It then adds fire spell power, cooldown reduction and spell power
 * bonuses, all in the slot group that StaffHandCompat reports.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class IgnitiumStaffItem extends StaffItem {
    public IgnitiumStaffItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation
                .fromNamespaceAndPath("somakespells", "ignitium_staff_modifier");
        // Uses the two-argument form, with no extra values, unlike the other staffs here.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack), modifierId);
        // Read on each call, so the bonuses use whatever slot group StaffHandCompat returns when
        // the modifiers are requested.
        EquipmentSlotGroup equipmentSlot = StaffHandCompat.getConfiguredStaffSlot();

        // One id serves three different attributes; each attribute keeps its own modifiers, so
        // they do not replace one another. Here a base of 1.0 becomes 1.15.
        builder.add(
                AttributeRegistry.FIRE_SPELL_POWER,
                new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        // For example, a base of 1.0 becomes 1.1.
        builder.add(
                AttributeRegistry.COOLDOWN_REDUCTION,
                new AttributeModifier(modifierId, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        // For example, a base of 1.0 becomes 1.05.
        builder.add(
                AttributeRegistry.SPELL_POWER,
                new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        return builder.build();
    }
}
