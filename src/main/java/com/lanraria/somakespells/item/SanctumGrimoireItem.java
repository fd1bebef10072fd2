/*
 * Defines a grimoire item with a fixed texture path and a name colored with the holy title color
 * from DormantGrimoireProgressHelper. Its attribute modifiers start from the parent grimoire's
 * defaults. Those defaults and this item's id go to StaffHandCompat, which returns the builder.
 * Holy spell power, cooldown reduction and spell power bonuses are then added in the configured
 * staff slot group.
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

public class SanctumGrimoireItem extends AbstractAnimatedGrimoireItem {

    public SanctumGrimoireItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/item/staffs/sanctum_grimoire.png");
    }

    @Override
    public Component getName(ItemStack pStack) {
        // copy() yields a MutableComponent, which is what allows withStyle. Style.EMPTY means only
        // the color changes.
        return super.getName(pStack).copy()
                .withStyle(Style.EMPTY.withColor(DormantGrimoireProgressHelper.holyTitleColor()));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        // The three modifiers below share this id, and each targets a different attribute.
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "sanctum_grimoire_modifier");

        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack),
                modifierId
        );
        // Read once so that all three bonuses land in the same slot group.
        EquipmentSlotGroup configuredSlot = StaffHandCompat.getConfiguredStaffSlot();

        // 基础增益
        builder.add(AttributeRegistry.HOLY_SPELL_POWER,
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
