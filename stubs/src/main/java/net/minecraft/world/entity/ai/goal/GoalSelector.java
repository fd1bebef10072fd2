/* Stand-in for Minecraft's GoalSelector: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.ai.goal;

public class GoalSelector {
}
