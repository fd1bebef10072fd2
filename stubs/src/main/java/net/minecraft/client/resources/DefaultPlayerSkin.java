/* Stand-in for Minecraft's DefaultPlayerSkin: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
