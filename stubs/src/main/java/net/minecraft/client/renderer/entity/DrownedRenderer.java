/* Stand-in for Minecraft's DrownedRenderer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.entity;

public class DrownedRenderer {
}
