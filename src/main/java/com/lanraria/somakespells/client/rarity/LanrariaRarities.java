/*
 * Defines extra Rarity values whose text style is recolored with a pulsing blend of two colors.
 * The color is computed from the wall clock each time a style lambda runs. Each proxy passes its
 * lambda into the extended Rarity, and all five share getPulsingColor with a 2000 ms cycle.
 */
package com.lanraria.somakespells.client.rarity;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Style;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;

public final class LanrariaRarities {

    public static final EnumProxy<Rarity> CERANIUM_RARITY = new EnumProxy<>(
            Rarity.class, -1, "somakespells:ceranium",
            (UnaryOperator<Style>) style -> style.withColor(getPulsingColor(2000, 0xEACF92, 0x80A1AF))
    );

    public static final EnumProxy<Rarity> ABYSSIUM_RARITY = new EnumProxy<>(
            Rarity.class, -1, "somakespells:abyssium",
            (UnaryOperator<Style>) style -> style.withColor(getPulsingColor(2000, 0x700080, 0x2E0952))
    );

    public static final EnumProxy<Rarity> IGNITIUM_RARITY = new EnumProxy<>(
            Rarity.class, -1, "somakespells:ignitium",
            (UnaryOperator<Style>) style -> style.withColor(getPulsingColor(2000, 0xFFD73F, 0x9B3E00))
    );

    public static final EnumProxy<Rarity> CURSIUM_RARITY = new EnumProxy<>(
            Rarity.class, -1, "somakespells:cursium",
            (UnaryOperator<Style>) style -> style.withColor(getPulsingColor(2000, 0x75FFE2, 0x176B59))
    );

    public static final EnumProxy<Rarity> GLACIUM_RARITY = new EnumProxy<>(
            Rarity.class, -1, "somakespells:glacium",
            (UnaryOperator<Style>) style -> style.withColor(getPulsingColor(2000, 0x8EE8FF, 0x2689B4))
    );

    private LanrariaRarities() {
    }

    /**
     * Maps the clock onto a sine wave scaled to a progress value from 0 to 1, then blends each RGB
     * channel separately. With a 2000 ms cycle, t mod 2000 = 0 gives progress 0.5 (the midpoint),
     * 500 gives 1 (all color2) and 1500 gives 0 (all color1). Channels are truncated to int, and
     * the result has no alpha byte.
     */
    private static int getPulsingColor(long cycleMs, int color1, int color2) {
        float progress = (float) (Math.sin((double) (System.currentTimeMillis() % cycleMs) / cycleMs * 2.0 * Math.PI) + 1.0) / 2.0f;
        int r1 = (color1 >> 16) & 0xFF, g1 = (color1 >> 8) & 0xFF, b1 = color1 & 0xFF;
        int r2 = (color2 >> 16) & 0xFF, g2 = (color2 >> 8) & 0xFF, b2 = color2 & 0xFF;
        int r = (int) Mth.lerp(progress, r1, r2);
        int g = (int) Mth.lerp(progress, g1, g2);
        int b = (int) Mth.lerp(progress, b1, b2);
        return (r << 16) | (g << 8) | b;
    }
}
