/*
 * Defines a grimoire item that takes its texture from a fixed resource path, shows its name in the
 * blood title color from DormantGrimoireProgressHelper, and grants three spell bonuses. Its
 * attribute modifiers start from the parent grimoire's defaults. Those defaults and this item's
 * modifier id go to StaffHandCompat, which returns the builder the bonuses are added to. Every
 * bonus is placed in the slot group that StaffHandCompat reports as configured.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * 亵渎魔典
 * 附加属性：
 *  - 鲜血魔法强度：+15%
 *  - 冷却缩减：+10%
 *  - 法术强化：+5%
 */
public class ProfaneGrimoireItem extends AbstractAnimatedGrimoireItem {

    public ProfaneGrimoireItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/item/staffs/profane_grimoire.png");
    }

    @Override
    public Component getName(ItemStack pStack) {
        // copy() turns the returned Component into a MutableComponent, which is what allows
        // withStyle. Starting from Style.EMPTY sets only the color and nothing else.
        return super.getName(pStack).copy()
                .withStyle(Style.EMPTY.withColor(DormantGrimoireProgressHelper.bloodTitleColor()));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // One id serves all three modifiers below, and each goes on a different attribute. With
        // ADD_MULTIPLIED_BASE an amount of 0.15 adds 15% of the attribute's base, so a base of 1.0
        // becomes 1.15.
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "profane_grimoire_modifier");

        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack),
                modifierId
        );
        // The slot is read once so that all three bonuses share the same slot group.
        EquipmentSlotGroup configuredSlot = StaffHandCompat.getConfiguredStaffSlot();

        // 基础增益
        builder.add(AttributeRegistry.BLOOD_SPELL_POWER,
                new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot);
        builder.add(AttributeRegistry.COOLDOWN_REDUCTION,
                new AttributeModifier(modifierId, 0.10, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot);
        builder.add(AttributeRegistry.SPELL_POWER,
                new AttributeModifier(modifierId, 0.05, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                configuredSlot);


        return builder.build();
    }
}
