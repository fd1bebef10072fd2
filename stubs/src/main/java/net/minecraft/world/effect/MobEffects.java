/* Stand-in for Minecraft's MobEffects: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.effect;

public class MobEffects {
}
