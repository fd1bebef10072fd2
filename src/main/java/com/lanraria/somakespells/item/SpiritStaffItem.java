/*
 * Builds the default attribute modifiers for a staff item. StaffHandCompat supplies the starting
 * builder and the slot group, then three bonuses are added on top, one of them only when the
 * optional Magic from the East spirit attribute is found.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Spirit Staff — Staff type, optional Magic from the East support.
 * +15% Spirit Spell Power, +25% Mana Regen, +5% Spell Power.
 */
public class SpiritStaffItem extends StaffItem {
    public SpiritStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "spirit_staff_modifier");
        // The builder comes from StaffHandCompat, which is given the StaffItem defaults and this
        // id; the bonuses below are added to whatever it returns.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(super.getDefaultAttributeModifiers(stack), modifierId);
        // Every bonus below uses this one slot group, so they all apply in the same slot.
        EquipmentSlotGroup staffSlot = StaffHandCompat.getConfiguredStaffSlot();
        
        // Skipped when the optional attribute is absent. ADD_MULTIPLIED_BASE adds amount × base
        // value, so on a base of 1.0 this adds 0.15.
        MagicFromTheEastCompat.getSpiritSpellPowerAttribute().ifPresent(att ->
                builder.add(att, new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot));
        
        builder.add(AttributeRegistry.MANA_REGEN, new AttributeModifier(modifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        builder.add(AttributeRegistry.SPELL_POWER, new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        
        return builder.build();
    }
}
