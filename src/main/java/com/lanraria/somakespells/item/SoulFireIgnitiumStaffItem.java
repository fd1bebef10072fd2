/*
 * Defines a staff whose attribute modifiers start from a builder that StaffHandCompat makes from
 * the parent staff's defaults, this item's id and three numbers. It then adds soul fire spell
 * power, cooldown reduction and spell power. All three bonuses go in the slot group
 * StaffHandCompat reports as configured.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.registries.ModAttributes;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 魂焰灼石魔法杖：魂焰法术强度 +0.2 倍率层，冷却 +0.1 倍率层，法术强化 +0.05 倍率层
 */
public class SoulFireIgnitiumStaffItem extends StaffItem {
    public SoulFireIgnitiumStaffItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "soul_fire_ignitium_staff_modifier");

        // The values 8.0, -2.4 and 0.0 are passed straight to StaffHandCompat, which decides how
        // they are applied.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack),
                modifierId,
                8.0,
                -2.4,
                0.0
        );
        EquipmentSlotGroup configuredSlot = StaffHandCompat.getConfiguredStaffSlot();

        // An amount of 0.2 with ADD_MULTIPLIED_BASE adds 20% of the base, so a soul fire power of
        // 1.0 becomes 1.2.
        builder.add(
                ModAttributes.SOUL_FIRE_SPELL_POWER,
                new AttributeModifier(modifierId, 0.2, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot
        );
        // The three bonuses reuse one id, and each targets a different attribute.
        builder.add(
                AttributeRegistry.COOLDOWN_REDUCTION,
                new AttributeModifier(modifierId, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot
        );
        builder.add(
                AttributeRegistry.SPELL_POWER,
                new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot
        );

        return builder.build();
    }
}
