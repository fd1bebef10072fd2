/* Stand-in for Minecraft's InteractionResultHolder: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world;

public class InteractionResultHolder<T> {
}
