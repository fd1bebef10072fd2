/* Stand-in for Minecraft's GuiGraphics: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.gui;

public class GuiGraphics {
}
