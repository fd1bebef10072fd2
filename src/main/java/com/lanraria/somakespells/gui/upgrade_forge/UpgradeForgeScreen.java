package com.lanraria.somakespells.gui.upgrade_forge;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Draws the forge without a texture: a plain panel, a frame per slot, forge slots outlined in the
 * recipe school's ingredient colour and the result outlined by state (empty, error or ready).
 * Clicking the result while the upgrade is possible sends menu button 0.
 */
public class UpgradeForgeScreen extends AbstractContainerScreen<UpgradeForgeMenu> {
    private static final int PANEL_COLOR = 0xFF202020;
    private static final int SLOT_COLOR = 0xFF373737;
    private static final int SLOT_SIZE = 18;

    public UpgradeForgeScreen(UpgradeForgeMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = UpgradeForgeMenu.GUI_WIDTH;
        this.imageHeight = UpgradeForgeMenu.GUI_HEIGHT;
        this.inventoryLabelY = this.imageHeight - 94;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        guiGraphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, PANEL_COLOR);
        for (Slot slot : this.menu.slots) {
            int x = this.leftPos + slot.x - 1;
            int y = this.topPos + slot.y - 1;
            guiGraphics.fill(x, y, x + SLOT_SIZE, y + SLOT_SIZE, SLOT_COLOR);
        }

        UpgradeForgeMenu.ThemeColors colors = this.menu.getThemeColors();
        int ingredientColor = opaque(colors.ingredientColor());
        outlineSlot(guiGraphics, UpgradeForgeMenu.BOOK_SLOT_X, UpgradeForgeMenu.BOOK_SLOT_Y, ingredientColor);
        outlineSlot(guiGraphics, UpgradeForgeMenu.MATERIAL_TOP_X, UpgradeForgeMenu.MATERIAL_TOP_Y, ingredientColor);
        outlineSlot(guiGraphics, UpgradeForgeMenu.MATERIAL_LEFT_X, UpgradeForgeMenu.MATERIAL_LEFT_Y, ingredientColor);
        outlineSlot(guiGraphics, UpgradeForgeMenu.MATERIAL_BOTTOM_X, UpgradeForgeMenu.MATERIAL_BOTTOM_Y, ingredientColor);
        outlineSlot(guiGraphics, UpgradeForgeMenu.MATERIAL_RIGHT_X, UpgradeForgeMenu.MATERIAL_RIGHT_Y, ingredientColor);

        // Error codes 1 to 3 (no recipe, progress not met, materials missing) share the error
        // colour; code 0 with an empty preview means nothing is in the book slot yet.
        int resultColor;
        if (this.menu.getErrorCode() != 0) {
            resultColor = colors.errorColor();
        } else if (this.menu.canUpgrade()) {
            resultColor = colors.successColor();
        } else {
            resultColor = colors.emptyColor();
        }
        outlineSlot(guiGraphics, UpgradeForgeMenu.RESULT_SLOT_X, UpgradeForgeMenu.RESULT_SLOT_Y, opaque(resultColor));
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        UpgradeForgeMenu.ThemeColors colors = this.menu.getThemeColors();
        guiGraphics.drawString(this.font, this.title, this.titleLabelX, this.titleLabelY, opaque(colors.titleColor()), false);
        guiGraphics.drawString(this.font, this.playerInventoryTitle, this.inventoryLabelX, this.inventoryLabelY, opaque(colors.emptyColor()), false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The menu's client side answers canUpgrade; the server performs the upgrade on the same
        // button id.
        if (button == 0 && this.isHovering(UpgradeForgeMenu.RESULT_SLOT_X, UpgradeForgeMenu.RESULT_SLOT_Y, 16, 16, mouseX, mouseY)
                && this.menu.clickMenuButton(this.minecraft.player, 0)) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, 0);
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private void outlineSlot(GuiGraphics guiGraphics, int slotX, int slotY, int color) {
        guiGraphics.renderOutline(this.leftPos + slotX - 1, this.topPos + slotY - 1, SLOT_SIZE, SLOT_SIZE, color);
    }

    private static int opaque(int rgb) {
        return 0xFF000000 | rgb;
    }
}
