/*
 * Provides a configurable sword whose main-hand modifiers come from constructor arguments: attack
 * damage and speed offsets, an optional reach change measured against the default 3.0 range, and
 * one extra attribute looked up by id in the attribute registry each time modifiers are built. The
 * shorter constructor fills in 3.0 reach, which yields no reach modifier. Entries whose amount is
 * effectively zero, or whose attribute is not registered, are left out, so the item can name
 * attributes that may be absent at runtime.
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
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class CompatAttributeSwordItem extends SwordItem {
    private final int attackDamageBonus;
    private final float attackSpeedModifier;
    private final double entityInteractionRange;
    /**
     * Only an id is stored here. It is resolved against the registry every time
     * getDefaultAttributeModifiers runs.
     */
    private final ResourceLocation extraAttributeId;
    /**
     * Used for both the reach modifier and the extra-attribute modifier.
     */
    private final ResourceLocation modifierId;
    private final double extraAmount;
    private final AttributeModifier.Operation extraOperation;

    public CompatAttributeSwordItem(Tier tier,
                                    int attackDamageBonus,
                                    float attackSpeedModifier,
                                    Properties properties,
                                    ResourceLocation extraAttributeId,
                                    ResourceLocation modifierId,
                                    double extraAmount,
                                    AttributeModifier.Operation extraOperation) {
        this(tier, attackDamageBonus, attackSpeedModifier, properties, 3.0D,
                extraAttributeId, modifierId, extraAmount, extraOperation);
    }

    public CompatAttributeSwordItem(Tier tier,
                                    int attackDamageBonus,
                                    float attackSpeedModifier,
                                    Properties properties,
                                    double entityInteractionRange,
                                    ResourceLocation extraAttributeId,
                                    ResourceLocation modifierId,
                                    double extraAmount,
                                    AttributeModifier.Operation extraOperation) {
        super(tier, properties);
        this.attackDamageBonus = attackDamageBonus;
        this.attackSpeedModifier = attackSpeedModifier;
        this.entityInteractionRange = entityInteractionRange;
        this.extraAttributeId = extraAttributeId;
        this.modifierId = modifierId;
        this.extraAmount = extraAmount;
        this.extraOperation = extraOperation;
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack pStack) {
        ItemAttributeModifiers.Builder builder = ItemAttributeModifiers.builder();
        ResourceLocation baseDamageId = ResourceLocation.withDefaultNamespace("base_attack_damage");
        ResourceLocation baseSpeedId = ResourceLocation.withDefaultNamespace("base_attack_speed");

        // The int damage bonus and float speed offset are plain additions to the vanilla base
        // values, under vanilla's base ids.
        builder.add(
                Attributes.ATTACK_DAMAGE,
                new AttributeModifier(baseDamageId, this.attackDamageBonus, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
        builder.add(
                Attributes.ATTACK_SPEED,
                new AttributeModifier(baseSpeedId, this.attackSpeedModifier, AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND
        );
        // The stored value is an absolute range, so subtracting the 3.0 default turns it into an
        // additive offset; for example, 4.5 becomes +1.5. The tolerance check skips the modifier
        // when the result is zero.
        double rangeBonus = this.entityInteractionRange - 3.0D;
        if (Math.abs(rangeBonus) > 1.0E-6D) {
            builder.add(
                    Attributes.ENTITY_INTERACTION_RANGE,
                    new AttributeModifier(this.modifierId, rangeBonus, AttributeModifier.Operation.ADD_VALUE),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        // An unknown id gives an empty Optional, so the extra modifier is dropped instead of
        // failing. A zero extraAmount is skipped as well, because it would change nothing.
        Optional<Holder.Reference<Attribute>> attribute = BuiltInRegistries.ATTRIBUTE.getHolder(this.extraAttributeId);
        if (attribute.isPresent() && Math.abs(this.extraAmount) > 1.0E-6D) {
            builder.add(
                    attribute.get(),
                    new AttributeModifier(this.modifierId, this.extraAmount, this.extraOperation),
                    EquipmentSlotGroup.MAINHAND
            );
        }

        return builder.build();
    }
}
