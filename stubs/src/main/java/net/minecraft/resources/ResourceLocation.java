/* Stand-in for Minecraft's ResourceLocation: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.resources;

public class ResourceLocation {
}
