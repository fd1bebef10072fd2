/* Stand-in for Minecraft's TargetingConditions: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.ai.targeting;

public class TargetingConditions {
}
