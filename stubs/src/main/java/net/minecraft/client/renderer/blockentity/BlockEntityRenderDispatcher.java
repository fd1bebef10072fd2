/* Stand-in for Minecraft's BlockEntityRenderDispatcher: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.blockentity;

public class BlockEntityRenderDispatcher {
}
