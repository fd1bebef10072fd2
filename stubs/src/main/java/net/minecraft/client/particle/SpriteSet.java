/* Stand-in for Minecraft's SpriteSet: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.particle;

public class SpriteSet {
}
