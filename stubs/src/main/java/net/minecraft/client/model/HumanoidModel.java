/* Stand-in for Minecraft's HumanoidModel: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.model;

public class HumanoidModel<T> {
}
