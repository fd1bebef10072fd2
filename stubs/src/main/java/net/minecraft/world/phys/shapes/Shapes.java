/* Stand-in for Minecraft's Shapes: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.phys.shapes;

public class Shapes {
}
