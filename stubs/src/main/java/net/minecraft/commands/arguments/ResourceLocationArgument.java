/* Stand-in for Minecraft's ResourceLocationArgument: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.commands.arguments;

public class ResourceLocationArgument {
}
