/* Stand-in for Minecraft's ItemProperties: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.item;

public class ItemProperties {
}
