/* Stand-in for Minecraft's MenuProvider: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world;

public interface MenuProvider {
}
