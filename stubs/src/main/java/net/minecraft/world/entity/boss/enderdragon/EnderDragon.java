/* Stand-in for Minecraft's EnderDragon: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.boss.enderdragon;

public class EnderDragon {
}
