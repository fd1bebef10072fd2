/*
 * Draws a horizontal bar in the bottom-right of the HUD showing how much of the RED_SOUL effect's
 * duration remains, exposed as a LayeredDraw layer through INSTANCE.
 */
package com.lanraria.somakespells.client;

import com.lanraria.somakespells.registries.ModMobEffects;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;

public final class RedSoulHudOverlay {
    public static final LayeredDraw.Layer INSTANCE = RedSoulHudOverlay::render;

    private static final int BAR_WIDTH = 122;
    private static final int BAR_HEIGHT = 7;

    private RedSoulHudOverlay() {
    }

    private static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Skips drawing when the effect field is null, the GUI is hidden, there is no player, or
        // the player is spectating.
        if (ModMobEffects.RED_SOUL == null || minecraft.options.hideGui || minecraft.player == null || minecraft.player.isSpectator()) {
            return;
        }

        MobEffectInstance effect = minecraft.player.getEffect(ModMobEffects.RED_SOUL);
        // An infinite effect has no remaining time to show, so no bar is drawn.
        if (effect == null || effect.isInfiniteDuration()) {
            return;
        }

        int duration = Math.max(0, effect.getDuration());
        // Remaining duration is scaled against 7200 and clamped, so any longer duration still
        // shows a full bar. For example, 3600 gives 0.5 and a fill of round(120 × 0.5) = 60
        // pixels.
        float progress = Mth.clamp(duration / 7_200.0F, 0.0F, 1.0F);
        int x = graphics.guiWidth() - BAR_WIDTH - 12;
        int y = graphics.guiHeight() - 25;
        int fill = Math.round((BAR_WIDTH - 2) * progress);

        // Drawn in this order: a 1-pixel border around the bar, the bar background, the fill inset
        // by 1 pixel, and a 1-pixel highlight along the fill's top row.
        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, 0xA0000000);
        graphics.fill(x, y, x + BAR_WIDTH, y + BAR_HEIGHT, 0xD02A0509);
        if (fill > 0) {
            graphics.fill(x + 1, y + 1, x + 1 + fill, y + BAR_HEIGHT - 1, 0xFFE52235);
            graphics.fill(x + 1, y + 1, x + 1 + fill, y + 2, 0xFFFF7883);
        }
    }
}
