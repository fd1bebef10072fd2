/* Stand-in for Minecraft's DamageType: a kind of damage, named by its message id, with the hunger it costs. */
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
