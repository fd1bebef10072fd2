/*
 * Defines an iron-tier sword that builds its main-hand modifiers from an empty builder instead of
 * the parent's. It sets flat attack damage and attack speed. It adds a 15% geo spell power bonus
 * only when that attribute from another mod is registered.
 */
package com.lanraria.somakespells.item;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 顽岩剑 - 铁质材料，分别拥有 14 点攻击力和 -3.5 攻击速度。
 */
public class RockSwordItem extends SwordItem {
    public RockSwordItem(Properties pProperties) {
        super(Tiers.IRON, pProperties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // These are the ids vanilla uses for weapon base stats, and the sword's own bonus gets a
        // separate id.
        ResourceLocation attackDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation attackSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "rock_sword_modifier");

        // With vanilla's player base of 1.0 attack damage and 4.0 attack speed, this gives 15
        // damage and 0.5 attacks per second.
        AttributeModifier baseAttackDamageModifier = new AttributeModifier(attackDamageId, 14, AttributeModifier.Operation.ADD_VALUE);
        builder.add(Attributes.ATTACK_DAMAGE, baseAttackDamageModifier, EquipmentSlotGroup.MAINHAND);

        AttributeModifier baseAttackSpeedModifier = new AttributeModifier(attackSpeedId, -3.5, AttributeModifier.Operation.ADD_VALUE);
        builder.add(Attributes.ATTACK_SPEED, baseAttackSpeedModifier, EquipmentSlotGroup.MAINHAND);

        // 附加地形魔法强度加成（如果该属性已注册）
        Optional<Holder.Reference<Attribute>> geoAttr = BuiltInRegistries.ATTRIBUTE.getHolder(ResourceLocation.parse("gtbcs_geomancy_plus:geo_spell_power"));
        if (geoAttr.isPresent()) {
            // ADD_MULTIPLIED_BASE at 0.15 adds 15% of the attribute's base value, so a base of 1.0
            // becomes 1.15.
            AttributeModifier geoPowerModifier = new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            // Like every modifier here, this applies only in the main hand, so holding the sword
            // in the offhand gives none of them.
            builder.add(geoAttr.get(), geoPowerModifier, EquipmentSlotGroup.MAINHAND);
        }

        return builder.build();
    }
}
