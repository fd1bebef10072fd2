/* Stand-in for Minecraft's EntityType: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity;

public class EntityType<T> {
    public static class Builder {
    }
    public static class EntityFactory<T> {
    }
}
