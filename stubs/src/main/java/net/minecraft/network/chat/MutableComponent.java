/* Stand-in for Minecraft's MutableComponent: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.chat;

public class MutableComponent {
}
