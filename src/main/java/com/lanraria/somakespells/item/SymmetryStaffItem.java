/*
 * Builds the default attribute modifiers for a staff item. StaffHandCompat gives the starting
 * builder and the slot group, then mana regen and spell power bonuses are added, plus a symmetry
 * spell power bonus only when Magic from the East exposes that attribute.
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
 * Symmetry Staff — Staff type, optional Magic from the East support.
 * +15% Symmetry Spell Power, +25% Mana Regen, +5% Spell Power.
 */
public class SymmetryStaffItem extends StaffItem {
    public SymmetryStaffItem(Properties properties) {
        super(properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "symmetry_staff_modifier");
        // The builder comes from StaffHandCompat, which is given the StaffItem defaults and this
        // id; later adds go on top of what it returns.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(super.getDefaultAttributeModifiers(stack), modifierId);
        // All three bonuses share this slot group.
        EquipmentSlotGroup staffSlot = StaffHandCompat.getConfiguredStaffSlot();
        
        // The Optional is empty when the attribute is absent, so the staff then keeps only the two
        // unconditional bonuses. With ADD_MULTIPLIED_BASE, a base of 1.0 gains 0.15.
        MagicFromTheEastCompat.getSymmetrySpellPowerAttribute().ifPresent(att ->
                builder.add(att, new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot));
        
        builder.add(AttributeRegistry.MANA_REGEN, new AttributeModifier(modifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        builder.add(AttributeRegistry.SPELL_POWER, new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), staffSlot);
        
        return builder.build();
    }
}
