/* Stand-in for Minecraft's PushReaction: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.level.material;

public class PushReaction {
}
