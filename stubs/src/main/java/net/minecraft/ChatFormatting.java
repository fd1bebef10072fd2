/* Stand-in for Minecraft's ChatFormatting: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft;

public class ChatFormatting {
}
