/* Stand-in for Minecraft's PlayerModel: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.model;

public class PlayerModel<T> {
}
