/*
 * Defines a netherite-tier sword item whose default modifiers are built from scratch in the main
 * hand: fixed attack damage and speed on the vanilla base ids, a small reach increase, and a
 * lightning spell power bonus.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Witherite Glaive Item
 * 
 * 15 attack damage, -2.5 attack speed, +0.5 interaction range, +25% lightning spell power
 */
public class WitheriteGlaiveItem extends SwordItem {
    
    public WitheriteGlaiveItem(Properties properties) {
        // The tier is passed to SwordItem, but getDefaultAttributeModifiers below starts from an
        // empty builder, so the tier adds no damage there.
        super(Tiers.NETHERITE, properties);
    }
    
    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // Empty builder; only the four modifiers added below are returned.
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();

        ResourceLocation damageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation speedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        // Shared by the reach and lightning modifiers; they target different attributes.
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "witherite_glaive_modifier");

        // Uses the vanilla base attack damage id → use ADD_VALUE
        builder.add(Attributes.ATTACK_DAMAGE,
                new AttributeModifier(damageId, 15.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);

        // Uses the vanilla base attack speed id → use ADD_VALUE
        builder.add(Attributes.ATTACK_SPEED,
                new AttributeModifier(speedId, -2.5, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);

        // Added to the 3.0 player default reach, giving 3.5.
        builder.add(Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(modifierId, 0.5, AttributeModifier.Operation.ADD_VALUE),
            EquipmentSlotGroup.MAINHAND);

        // +25% lightning spell power
        builder.add(AttributeRegistry.LIGHTNING_SPELL_POWER,
                new AttributeModifier(modifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.MAINHAND);

        return builder.build();
    }
}
