/*
 * Builds a sword's attribute modifiers from constructor values rather than from its tier. Attack
 * damage and speed are always added for the main hand. Interaction range is added only when it
 * differs from the default 3.0, and one optional extra attribute only when given. Subclasses
 * choose the numbers, and getDefaultAttributeModifiers rebuilds the modifiers from the stored
 * fields on every call.
 */
package com.lanraria.somakespells.item;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class BaseAttributeSwordItem extends SwordItem {
    private final int attackDamageBonus;
    private final float attackSpeedModifier;
    private final double entityInteractionRange;
    private final Holder<Attribute> extraAttribute;
    private final ResourceLocation modifierId;
    private final double extraAmount;
    private final AttributeModifier.Operation extraOperation;

    public BaseAttributeSwordItem(Tier tier, int attackDamageBonus, float attackSpeedModifier, Properties properties,
                                  Holder<Attribute> extraAttribute, ResourceLocation modifierId, double extraAmount,
                                  AttributeModifier.Operation extraOperation) {
        // This 3.0 matches the baseline subtracted in getDefaultAttributeModifiers, so swords
        // built through this constructor get no range modifier.
        this(tier, attackDamageBonus, attackSpeedModifier, properties, 3.0D, extraAttribute, modifierId, extraAmount, extraOperation);
    }

    public BaseAttributeSwordItem(Tier tier, int attackDamageBonus, float attackSpeedModifier, Properties properties,
                                  double entityInteractionRange, Holder<Attribute> extraAttribute, ResourceLocation modifierId,
                                  double extraAmount, AttributeModifier.Operation extraOperation) {
        super(tier, properties);
        this.attackDamageBonus = attackDamageBonus;
        this.attackSpeedModifier = attackSpeedModifier;
        this.entityInteractionRange = entityInteractionRange;
        this.extraAttribute = extraAttribute;
        this.modifierId = modifierId;
        this.extraAmount = extraAmount;
        this.extraOperation = extraOperation;
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();

        // Using the vanilla base ids makes these the item's base attack modifiers, so tooltips add
        // the player's base values. A bonus of 11 shows as 12 damage, and a speed of -2.3 shows as
        // 4.0 - 2.3 = 1.7.
        ResourceLocation damageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation speedId = ResourceLocation.withDefaultNamespace("base_attack_speed");

        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(damageId, this.attackDamageBonus, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(speedId, this.attackSpeedModifier, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );

        // Range is stored as a difference from 3.0: a range of 4.5 adds +1.5 and a range of 2.0
        // adds -1.0. The epsilon check skips results that are zero apart from rounding.
        double rangeDelta = this.entityInteractionRange - 3.0D;
        if (Math.abs(rangeDelta) > 1.0E-6D) {
            builder.add(
                    Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(this.modifierId, rangeDelta, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        // A null attribute or a near-zero amount means no extra modifier, which lets subclasses
        // opt out.
        if (this.extraAttribute != null && Math.abs(this.extraAmount) > 1.0E-6D) {
            builder.add(
                    this.extraAttribute,
                    new AttributeModifier(this.modifierId, this.extraAmount, this.extraOperation),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        return builder.build();
    }
}
