/* Stand-in for Minecraft's MobCategory: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity;

public class MobCategory {
}
