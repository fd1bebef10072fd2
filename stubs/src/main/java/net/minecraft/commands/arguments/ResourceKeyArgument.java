/* Stand-in for Minecraft's ResourceKeyArgument: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.commands.arguments;

public class ResourceKeyArgument {
}
