/*
 * Gives the red soul lantern a progress tooltip and an always-visible durability bar. The tooltip
 * reads the stored spell ids from RedSoulLanternProgressHelper and shows their count against
 * REQUIRED_SPELLS. It lists the spells themselves only while Shift is held.
 */
package com.lanraria.somakespells.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Soul essence storage; the stored spell ids are kept by RedSoulLanternProgressHelper.
 */
public class RedSoulLanternItem extends Item {
    public RedSoulLanternItem(Properties pProperties) {
        super(pProperties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltipComponents, TooltipFlag tooltipFlag) {
        super.appendHoverText(stack, context, tooltipComponents, tooltipFlag);
        // Non-lantern stacks and stacks with no progress data yield an empty list, so the line
        // below then reads 0.
        List<String> spells = RedSoulLanternProgressHelper.getStoredSpells(stack);
        tooltipComponents.add(Component.empty());
        // The count turns dark red once it reaches REQUIRED_SPELLS, for example 3 of 3, and stays
        // aqua below that.
        tooltipComponents.add(Component.translatable("tooltip.somakespells.red_soul_lantern.progress",
                        spells.size(), RedSoulLanternProgressHelper.REQUIRED_SPELLS)
                .withStyle(spells.size() >= RedSoulLanternProgressHelper.REQUIRED_SPELLS ? ChatFormatting.DARK_RED : ChatFormatting.AQUA));

        if (Screen.hasShiftDown()) {
            tooltipComponents.add(Component.translatable("tooltip.somakespells.red_soul_lantern.instruction")
                    .withStyle(ChatFormatting.GRAY));
            // Each id becomes a translatable line through the spell.<namespace>.<path> key built
            // by spellTranslationKey.
            for (String spellId : spells) {
                tooltipComponents.add(Component.literal("- ")
                        .append(Component.translatable(RedSoulLanternProgressHelper.spellTranslationKey(spellId)))
                        .withStyle(ChatFormatting.DARK_AQUA));
            }
        } else {
            tooltipComponents.add(Component.translatable("tooltip.somakespells.hold_shift"));
        }
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // This is the fraction of durability left. For example, damage 1 of a maximum of 4 gives
        // 0.75, and round(13 × 0.75) gives a bar 10 of 13 pixels wide. The max(1, …) keeps at
        // least one pixel showing, even at full damage.
        float remaining = 1.0F - ((float) stack.getDamageValue() / stack.getMaxDamage());
        return Math.max(1, Math.round(13.0F * remaining));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        // The bar uses a fixed red RGB color.
        return 0xC3181E;
    }
}
