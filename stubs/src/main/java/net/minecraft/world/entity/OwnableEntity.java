/* Stand-in for Minecraft's OwnableEntity: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity;

public class OwnableEntity {
}
