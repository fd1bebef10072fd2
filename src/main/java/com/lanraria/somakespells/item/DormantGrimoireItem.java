/*
 * Defines a grimoire item that takes its texture from a fixed path, tints its name with a color
 * from DormantGrimoireProgressHelper, and adds progress lines to the tooltip after the parent's
 * lines. Its attribute modifiers start from the parent's set and are rebuilt by StaffHandCompat
 * with this item's modifier id. They then gain casting bonuses in whichever slot group
 * StaffHandCompat reports as configured.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class DormantGrimoireItem extends AbstractAnimatedGrimoireItem {
    public DormantGrimoireItem(Properties properties) {
        super(properties);
    }

    @Override
    public ResourceLocation getGrimoireTexture() {
        return ResourceLocation.fromNamespaceAndPath("somakespells", "textures/item/staffs/dormant_grimoire.png");
    }

    @Override
    public Component getName(ItemStack stack) {
        // copy() yields a MutableComponent, so withStyle changes the copy and not the component
        // the parent returned.
        return super.getName(stack).copy().withStyle(Style.EMPTY.withColor(DormantGrimoireProgressHelper.dormantTitleColor()));
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "dormant_grimoire_modifier");
        ItemAttributeModifiers base = super.getDefaultAttributeModifiers(stack);
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(base, modifierId);
        EquipmentSlotGroup slotGroup = StaffHandCompat.getConfiguredStaffSlot();

        // All three modifiers share one id, which works because each targets a different
        // attribute. Each adds a share of its attribute's base value, for example 10% of the cast
        // time reduction base.
        builder.add(AttributeRegistry.CAST_TIME_REDUCTION, new AttributeModifier(modifierId, 0.10D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), slotGroup);
        builder.add(AttributeRegistry.COOLDOWN_REDUCTION, new AttributeModifier(modifierId, 0.10D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), slotGroup);
        builder.add(AttributeRegistry.SPELL_POWER, new AttributeModifier(modifierId, 0.05D, AttributeModifier.Operation.ADD_MULTIPLIED_BASE), slotGroup);
        return builder.build();
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // Called after super so the progress lines follow the parent's tooltip lines.
        DormantGrimoireProgressHelper.appendTooltip(stack, tooltipComponents);
    }
}
