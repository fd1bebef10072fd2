/* Stand-in for Minecraft's ItemEntity: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.world.entity.item;

public class ItemEntity {
}
