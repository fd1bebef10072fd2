/* Stand-in for Minecraft's MobEffectCategory: whether an effect is good, bad or neither for its bearer. */
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
