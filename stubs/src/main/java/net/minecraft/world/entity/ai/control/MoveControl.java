/* Stand-in for Minecraft's MoveControl: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.ai.control;

public class MoveControl {
    public static class Operation {
    }
}
