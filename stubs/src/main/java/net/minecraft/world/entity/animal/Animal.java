/* Stand-in for Minecraft's Animal: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.animal;

public class Animal {
}
