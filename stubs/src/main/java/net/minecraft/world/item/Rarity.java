/* Stand-in for Minecraft's Rarity: an item's rarity tier, with the id, name and text style NeoForge's enum extension passes for added tiers. */
package net.minecraft.world.item;

import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Style;

public enum Rarity {
    COMMON(0, "common", style -> style.withColor(ChatFormatting.WHITE)),
    UNCOMMON(1, "uncommon", style -> style.withColor(ChatFormatting.YELLOW)),
    RARE(2, "rare", style -> style.withColor(ChatFormatting.AQUA)),
    EPIC(3, "epic", style -> style.withColor(ChatFormatting.LIGHT_PURPLE));

    private final int id;
    private final String name;
    private final UnaryOperator<Style> styleModifier;

    Rarity(int id, String name, UnaryOperator<Style> styleModifier) {
        this.id = id;
        this.name = name;
        this.styleModifier = styleModifier;
    }
}
