/* Stand-in for Minecraft's Attribute: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
