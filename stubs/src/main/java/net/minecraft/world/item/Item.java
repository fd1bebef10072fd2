/* Stand-in for Minecraft's Item: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item;

public class Item {
    public static class Propertie {
    }
    public static class Properties {
    }
    public static class TooltipContext {
    }
}
