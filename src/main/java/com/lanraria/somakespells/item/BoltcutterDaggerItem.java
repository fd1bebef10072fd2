/*
 * Iron-tier dagger whose modifiers are fixed for the main hand: high damage, slow swing, shorter
 * reach and a lightning spell power bonus.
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

public class BoltcutterDaggerItem extends SwordItem {
    public BoltcutterDaggerItem(Properties properties) {
        super(Tiers.IRON, properties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();

        ResourceLocation damageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation speedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "boltcutter_dagger_modifier");

        // With the player's base damage of 1, this shows as 9. The speed of -1.5 on the base 4.0
        // gives 2.5.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(damageId, 8.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(speedId, -1.5D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        // Shares its id with the lightning modifier, which works because they target different
        // attributes. On the default 3.0 range, the dagger reaches 2.0 blocks.
        builder.add(
                Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(modifierId, -1.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        // Adds 15% of the attribute's base value, so a base of 1.0 becomes 1.15.
        builder.add(
                AttributeRegistry.LIGHTNING_SPELL_POWER,
                new AttributeModifier(modifierId, 0.15D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.MAINHAND
        );

        return builder.build();
    }
}
