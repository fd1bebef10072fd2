/* Stand-in for Minecraft's ItemAttributeModifiers: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item.component;

public class ItemAttributeModifiers {
    public static class Builder {
    }
    public static class Entr {
    }
    public static class Entry {
    }
}
