/* Stand-in for Minecraft's FeatureFlag: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.flag;

public class FeatureFlag {
}
