/* Stand-in for Minecraft's BossEvent: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world;

public class BossEvent {
    public static class BossBarColor {
    }
    public static class BossBarOverlay {
    }
}
