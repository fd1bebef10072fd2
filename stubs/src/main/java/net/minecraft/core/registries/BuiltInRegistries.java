/* Stand-in for Minecraft's BuiltInRegistries: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core.registries;

public class BuiltInRegistries {
}
