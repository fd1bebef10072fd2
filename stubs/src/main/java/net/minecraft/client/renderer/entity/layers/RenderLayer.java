/* Stand-in for Minecraft's RenderLayer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.entity.layers;

public class RenderLayer<T, U> {
}
