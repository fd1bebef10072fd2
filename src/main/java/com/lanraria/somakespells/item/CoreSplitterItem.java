/*
 * Defines a netherite-tier sword that builds a fixed main-hand modifier set on each call: high
 * attack damage, a speed penalty and a lightning spell power bonus. The lightning attribute is
 * referenced directly from the spell library's registry rather than looked up optionally, so this
 * modifier is always added.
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

public class CoreSplitterItem extends SwordItem {
    public CoreSplitterItem(Properties pProperties) {
        super(Tiers.NETHERITE, pProperties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack pStack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        ResourceLocation baseDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation baseSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation lightningId = ResourceLocation.fromNamespaceAndPath("somakespells", "core_splitter_modifier");

        // The player's base damage of 1 plus 17 gives 18 attack damage.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(baseDamageId, 17.0D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
        // The base speed of 4 minus 2.3 gives 1.7 attacks per second.
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(baseSpeedId, -2.3D, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
        // Adds 25% of the lightning spell power base; for example, a base of 1.0 becomes 1.25.
        builder.add(
                AttributeRegistry.LIGHTNING_SPELL_POWER,
                new AttributeModifier(lightningId, 0.25D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                EquipmentSlotGroup.MAINHAND
        );

        return builder.build();
    }
}
