/* Stand-in for Minecraft's DamageSource: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.damagesource;

public class DamageSource {
}
