/*
 * A staff built like IgnitiumStaffItem, but it passes three extra values to StaffHandCompat's
 * builder. Its elemental bonus is this mod's own infernal fire spell power, alongside cooldown
 * reduction and general spell power. All bonuses go to the slot group that StaffHandCompat
 * reports.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class InfernalFireIgnitiumStaffItem extends StaffItem {
    public InfernalFireIgnitiumStaffItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation
                .fromNamespaceAndPath("somakespells", "infernal_fire_ignitium_staff_modifier");
        // Passes 10.0, -2.4 and 0.0 as well as the parent's defaults and this staff's id.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack), modifierId, 10.0D, -2.4D, 0.0D);
        // Read on each call, so a changed setting in StaffHandCompat applies the next time the
        // modifiers are built.
        EquipmentSlotGroup equipmentSlot = StaffHandCompat.getConfiguredStaffSlot();

        // With ADD_MULTIPLIED_BASE, a base of 1.0 becomes 1.25.
        builder.add(
                ModAttributes.INFERNAL_FIRE_SPELL_POWER,
                new AttributeModifier(modifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        // One id on three separate attributes does not collide. For example, a base of 1.0 becomes
        // 1.1.
        builder.add(
                AttributeRegistry.COOLDOWN_REDUCTION,
                new AttributeModifier(modifierId, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        builder.add(
                AttributeRegistry.SPELL_POWER,
                new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        return builder.build();
    }
}
