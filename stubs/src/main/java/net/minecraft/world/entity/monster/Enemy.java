/* Stand-in for Minecraft's Enemy: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.monster;

public interface Enemy {
}
