/* Stand-in for Minecraft's EntityTypeTags: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.tags;

public class EntityTypeTags {
}
