/*
 * An iron-tier sword item that returns only the main-hand modifiers built here. These are attack
 * damage, attack speed and a holy spell power bonus, and any modifiers from the tier are not
 * included.
 */
package com.lanraria.somakespells.item;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class HallowSwordItem extends SwordItem {
    public HallowSwordItem(Item.Properties properties) {
        super(Tiers.IRON, properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // These are the vanilla base weapon modifier ids, so the values are shown and combined
        // like a normal weapon's base stats.
        ResourceLocation baseDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation baseSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation holyModifierId = ResourceLocation
                .fromNamespaceAndPath("somakespells", "hallow_sword_modifier");

        // Added to the player's base damage of 1.0, this gives 13 attack damage.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(baseDamageId, 12.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Taken from the player's base speed of 4.0, this gives 1.5 attacks per second.
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(baseSpeedId, -2.5, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // With ADD_MULTIPLIED_BASE, a base of 1.0 becomes 1.15.
        builder.add(
                AttributeRegistry.HOLY_SPELL_POWER,
                new AttributeModifier(holyModifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.MAINHAND);
        return builder.build();
    }
}
