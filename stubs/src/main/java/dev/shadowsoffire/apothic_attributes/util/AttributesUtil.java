/* Stand-in for Apothic Attributes' AttributesUtil: tells physical damage (a blow or shot) from elemental and environmental damage. */
package dev.shadowsoffire.apothic_attributes.util;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;

public final class AttributesUtil {
    private AttributesUtil() {
    }

    /** Physical: dealt by an entity and not fire, freezing, drowning or falling. */
    public static boolean isPhysicalDamage(DamageSource source) {
        return source.getEntity() != null
                && !source.is(DamageTypeTags.IS_FIRE)
                && !source.is(DamageTypeTags.IS_FREEZING)
                && !source.is(DamageTypeTags.IS_DROWNING)
                && !source.is(DamageTypeTags.IS_FALL);
    }
}
