/* Stand-in for Minecraft's ResourceKey: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.resources;

public class ResourceKey<T> {
}
