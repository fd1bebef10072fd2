/* Stand-in for Minecraft's Frustum: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.culling;

public class Frustum {
}
