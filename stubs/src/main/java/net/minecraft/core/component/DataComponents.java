/* Stand-in for Minecraft's DataComponents: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core.component;

public class DataComponents {
}
