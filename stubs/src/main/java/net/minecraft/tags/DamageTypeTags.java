/* Stand-in for Minecraft's DamageTypeTags: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.tags;

public class DamageTypeTags {
}
