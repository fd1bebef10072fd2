/* Stand-in for Minecraft's CustomData: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item.component;

public class CustomData {
}
