/* Stand-in for Minecraft's RenderLayerParent: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.entity;

public class RenderLayerParent<T, U> {
}
