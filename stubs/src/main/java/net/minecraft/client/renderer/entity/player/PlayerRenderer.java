/* Stand-in for Minecraft's PlayerRenderer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.entity.player;

public class PlayerRenderer {
}
