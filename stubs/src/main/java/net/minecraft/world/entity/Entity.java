/* Stand-in for Minecraft's Entity: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity;

public class Entity {
    public static class MoveFunction {
    }
    public static class RemovalReason {
    }
}
