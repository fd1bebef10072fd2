/* Stand-in for Minecraft's LayeredDraw: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.gui;

public class LayeredDraw {
    public static class Layer {
    }
}
