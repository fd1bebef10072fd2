/* Stand-in for Minecraft's OverlayTexture: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
}
