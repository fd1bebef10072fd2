/* Stand-in for Minecraft's WitherBoss: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.boss.wither;

public class WitherBoss {
}
