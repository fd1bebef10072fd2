/* Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod names, with their vanilla members. */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/**
 * Members are fixed in code here, whereas Minecraft fills damage type tags from data packs on
 * load.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.vanilla(Registries.DAMAGE_TYPE,
            "bypasses_invulnerability", "fell_out_of_world", "generic_kill");
    public static final TagKey<DamageType> IS_DROWNING = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_drowning", "drown");
    public static final TagKey<DamageType> IS_FALL = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_fall",
            "fall", "stalagmite", "ender_pearl");
    public static final TagKey<DamageType> IS_FIRE = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_fire",
            "in_fire", "campfire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball");
    public static final TagKey<DamageType> IS_FREEZING = TagKey.vanilla(Registries.DAMAGE_TYPE, "is_freezing", "freeze");

    private DamageTypeTags() {
    }
}
