/*
 * A staff that comes with one preset spell and carries attribute bonuses. When a stack has no
 * spell container, initializeSpellContainer writes one holding a single locked spell.
 * getDefaultAttributeModifiers builds on StaffHandCompat's builder and adds a melody spell power
 * bonus only when TunesCompat supplies that attribute. A mana regeneration bonus is always added.
 * All bonuses go to the slot group that StaffHandCompat reports.
 */
package com.lanraria.somakespells.item;

import com.lanraria.somakespells.compat.TunesCompat;
import com.lanraria.somakespells.registries.ModSpells;
import com.lanraria.somakespells.util.StaffHandCompat;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.api.spells.IPresetSpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.item.weapons.StaffItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;

public class LullabyFluteItem extends StaffItem implements IPresetSpellContainer {
    public LullabyFluteItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void initializeSpellContainer(ItemStack itemStack) {
        // A null stack is ignored rather than failing.
        if (itemStack == null)
            return;

        // Runs only when the stack has no spell container, so a stack that already has one is left
        // as it is.
        if (!ISpellContainer.isSpellContainer(itemStack)) {
            // 先创建新的容器
            ISpellContainer container = ISpellContainer.create(1, true, false);
            // 获取可变副本
            ISpellContainerMutable mutable = container.mutableCopy();
            // 添加法术到可变容器
            mutable.addSpellAtIndex(ModSpells.COMFORTING_LULLABY.get(), 4, 0, true);
            // 写回物品
            ISpellContainer.set(itemStack, mutable.toImmutable());
        }
    }

    @Override
    public ItemAttributeModifiers getDefaultAttributeModifiers(ItemStack stack) {
        ResourceLocation modifierId = ResourceLocation.fromNamespaceAndPath("somakespells", "lullaby_flute_modifier");
        // Passes 4.0, -2.4 and 0.0 along with the parent's defaults and this flute's id.
        ItemAttributeModifiers.Builder builder = StaffHandCompat.createStaffAttributeBuilder(
                super.getDefaultAttributeModifiers(stack), modifierId, 4.0D, -2.4D, 0.0D);
        EquipmentSlotGroup equipmentSlot = StaffHandCompat.getConfiguredStaffSlot();

        // If TunesCompat returns no attribute, this step adds nothing and only the mana
        // regeneration bonus is applied.
        TunesCompat.getMelodySpellPowerAttribute().ifPresent(attribute -> builder.add(
                attribute,
                new AttributeModifier(modifierId, 0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot));
        // With ADD_MULTIPLIED_BASE, a base of 1.0 becomes 1.1.
        builder.add(
                AttributeRegistry.MANA_REGEN,
                new AttributeModifier(modifierId, 0.1, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
                equipmentSlot);
        return builder.build();
    }
}
