/* Stand-in for Minecraft's Holder: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.core;

public class Holder<T> {
    public static class Reference<T> {
    }
}
