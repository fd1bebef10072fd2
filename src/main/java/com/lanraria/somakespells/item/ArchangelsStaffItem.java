/*
 * Adds holy spell power, mana regeneration and general spell power to the parent staff's
 * modifiers. Each applies in the slot group returned by StaffHandCompat.getConfiguredStaffSlot.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class ArchangelsStaffItem extends StaffItem {
    public ArchangelsStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("somakespells", "archangels_staff_modifier");
        // Starts from the parent staff's modifiers. The single id is reused below for three
        // different attributes, so the modifiers don't collide.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(super.getDefaultAttributeModifiers(stack), id);

        EquipmentSlotGroup slotGroup = StaffHandCompat.getConfiguredStaffSlot();

        builder.add(
                AttributeRegistry.HOLY_SPELL_POWER,
                new AttributeModifier(id, 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                slotGroup
        );

        // For a base of 1.0, this 0.25 multiplied-base modifier raises the value to 1.25 while the
        // staff is in that slot group.
        builder.add(
                AttributeRegistry.MANA_REGEN,
                new AttributeModifier(id, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                slotGroup
        );

        builder.add(
                AttributeRegistry.SPELL_POWER,
                new AttributeModifier(id, 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                slotGroup
        );

        return builder.build();
    }
}
