/* Stand-in for Iron's Spells 'n Spellbooks's SimpleDescriptiveCurio: a curio for one slot whose tooltip shows description lines. */
package io.redspace.ironsspellbooks.item.curios;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

import java.util.List;

public class SimpleDescriptiveCurio extends Item implements ICurioItem {
    private final String slotIdentifier;

    public SimpleDescriptiveCurio(Item.Properties properties, String slotIdentifier) {
        super(properties);
        this.slotIdentifier = slotIdentifier;
    }

    public Component getDescription(ItemStack stack) {
        return Component.translatable(getDescriptionId() + ".desc");
    }

    public List<Component> getDescriptionLines(ItemStack stack) {
        return List.of(getDescription(stack));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltips, TooltipFlag flag) {
        super.appendHoverText(stack, context, tooltips, flag);
        tooltips.addAll(getDescriptionLines(stack));
    }
}
