/* Stand-in for Minecraft's MobEffectCategory: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.effect;

public class MobEffectCategory {
}
