/*
 * Defines an iron-tier sword that builds its own main-hand modifiers from an empty builder,
 * ignoring the parent's. It sets flat attack damage, a slower attack speed and a 15% eldritch
 * spell power bonus.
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

public class RuinedBladeItem extends SwordItem {
    public RuinedBladeItem(Properties pProperties) {
        super(Tiers.IRON, pProperties);
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        // These reuse vanilla's base weapon ids, while the eldritch bonus gets this mod's own id.
        ResourceLocation attackDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation attackSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "ruined_blade_modifier");

        // 基础攻击力 +11
        AttributeModifier baseAttackDamageModifier = new AttributeModifier(attackDamageId, 11, AttributeModifier.Operation.ADD_VALUE);
        builder.add(Attributes.ATTACK_DAMAGE, baseAttackDamageModifier, EquipmentSlotGroup.MAINHAND);

        // 基础攻速 -2.3
        AttributeModifier baseAttackSpeedModifier = new AttributeModifier(attackSpeedId, -2.3, AttributeModifier.Operation.ADD_VALUE);
        builder.add(Attributes.ATTACK_SPEED, baseAttackSpeedModifier, EquipmentSlotGroup.MAINHAND);

        // 附加15%远古魔法强度加成
        AttributeModifier eldritchPowerModifier = new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        // Because the bonus is limited to the main hand, a blade held in the offhand adds no
        // eldritch power.
        builder.add(AttributeRegistry.ELDRITCH_SPELL_POWER, eldritchPowerModifier, EquipmentSlotGroup.MAINHAND);


        return builder.build();
    }
}
