/* Stand-in for Minecraft's FeatureFlag: an experimental-feature switch (only passed as an empty array here). */
package net.minecraft.world.flag;

public final class FeatureFlag {
    private FeatureFlag() {
    }
}
