/*
 * A netherite-tier sword item that returns a fixed set of main-hand modifiers built from an empty
 * builder. These are attack damage, attack speed and an ice spell power bonus, and no others are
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

public class GlaciumGreataxeItem extends SwordItem {
    public GlaciumGreataxeItem(Item.Properties properties) {
        super(Tiers.NETHERITE, properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // These are the vanilla ids for base weapon modifiers, so these values are shown and
        // stacked like a normal weapon's base stats.
        ResourceLocation baseDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation baseSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation iceModifierId = ResourceLocation
                .fromNamespaceAndPath("somakespells", "glacium_greataxe_modifier");

        // Added to the player's base damage of 1.0, this gives 18 attack damage.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(baseDamageId, 17.0, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // Taken from the player's base speed of 4.0, this gives 1.5 attacks per second.
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(baseSpeedId, -2.5, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
        // With ADD_MULTIPLIED_BASE, a base of 1.0 becomes 1.25 while the item is in the main hand.
        builder.add(
                AttributeRegistry.ICE_SPELL_POWER,
                new AttributeModifier(iceModifierId, 0.25, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.MAINHAND);
        return builder.build();
    }
}
