/* Stand-in for Minecraft's Screen: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.gui.screens;

public class Screen {
}
