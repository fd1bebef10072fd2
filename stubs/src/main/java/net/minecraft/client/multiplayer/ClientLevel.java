/* Stand-in for Minecraft's ClientLevel: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
