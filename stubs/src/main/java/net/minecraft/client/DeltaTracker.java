/* Stand-in for Minecraft's DeltaTracker: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client;

public class DeltaTracker {
}
