/* Stand-in for Minecraft's PackType: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.server.packs;

public class PackType {
}
