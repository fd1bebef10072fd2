/* Stand-in for Minecraft's ArmorItem: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.item;

public class ArmorItem {
    public static class Type {
    }
}
