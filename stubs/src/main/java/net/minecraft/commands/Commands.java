/* Stand-in for Minecraft's Commands: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.commands;

public class Commands {
}
