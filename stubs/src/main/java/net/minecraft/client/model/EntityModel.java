/* Stand-in for Minecraft's EntityModel: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.model;

public class EntityModel<T> {
}
