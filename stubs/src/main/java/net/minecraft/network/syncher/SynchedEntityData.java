/* Stand-in for Minecraft's SynchedEntityData: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.network.syncher;

public class SynchedEntityData {
    public static class Builder {
    }
}
