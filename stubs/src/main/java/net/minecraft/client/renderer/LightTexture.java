/* Stand-in for Minecraft's LightTexture: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer;

public class LightTexture {
}
