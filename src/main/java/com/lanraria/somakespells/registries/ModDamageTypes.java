package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.MagicFromTheEastCompat;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/**
 * Resource keys for the damage types used by this mod.
 */
public class ModDamageTypes {
    /**
     * These keys only name damage types; the types themselves are resolved from data at runtime.
     */
    public static final ResourceKey<DamageType> AQUA_MAGIC = register("aqua_magic");
    public static final ResourceKey<DamageType> FIRE_DAMAGE = register("fire_damage");
    public static final ResourceKey<DamageType> ICE_DAMAGE = register("ice_damage");
    /**
     * Location supplied by MagicFromTheEastCompat: the symmetry school, or ice otherwise.
     */
    public static final ResourceKey<DamageType> SYMMETRY_MAGIC = ResourceKey.create(
            Registries.DAMAGE_TYPE,
            MagicFromTheEastCompat.symmetrySchoolOrIce());

    /**
     * Creates a damage-type key in the mod's namespace.
     */
    public static ResourceKey<DamageType> register(String name) {
        // Example: "fire_damage" yields the key somakespells:fire_damage in the damage type
        // registry.
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.fromNamespaceAndPath("somakespells", name));
    }
}
