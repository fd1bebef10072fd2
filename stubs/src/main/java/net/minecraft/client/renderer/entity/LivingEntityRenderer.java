/* Stand-in for Minecraft's LivingEntityRenderer: skeleton only so far; members are added as the mod's callers need them. */
package net.minecraft.client.renderer.entity;

public class LivingEntityRenderer<T, U> {
}
