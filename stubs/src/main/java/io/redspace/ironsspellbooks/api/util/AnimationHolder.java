/* Stand-in for Iron's Spells 'n Spellbooks's AnimationHolder: names a cast animation (never played here). */
package io.redspace.ironsspellbooks.api.util;

import net.minecraft.resources.ResourceLocation;

public class AnimationHolder {
    private static final AnimationHolder PASS = new AnimationHolder(null, false, true);

    private final ResourceLocation animation;
    private final boolean playOnce;
    private final boolean isPass;

    public AnimationHolder(ResourceLocation animation, boolean playOnce) {
        this(animation, playOnce, false);
    }

    public AnimationHolder(String path, boolean playOnce) {
        this(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), playOnce, false);
    }

    private AnimationHolder(ResourceLocation animation, boolean playOnce, boolean isPass) {
        this.animation = animation;
        this.playOnce = playOnce;
        this.isPass = isPass;
    }

    public static AnimationHolder pass() {
        return PASS;
    }

    public static AnimationHolder none() {
        return PASS;
    }

    public boolean isPass() {
        return isPass;
    }
}
