/*
 * Holds ResourceKey constants for upgrade orb types in the spell library's upgrade orb registry,
 * all under the "somakespells" namespace. ResourceKey.create only builds an identifier: nothing
 * here registers or defines an UpgradeOrbType. Each key therefore resolves only if an entry with
 * exactly that id exists in the registry when it is looked up. Changing a path string changes
 * which entry the key points at.
 */
package com.lanraria.somakespells.registries;

import io.redspace.ironsspellbooks.item.armor.UpgradeOrbType;
import io.redspace.ironsspellbooks.registries.UpgradeOrbTypeRegistry;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ModUpgradeOrbTypes {

    /**
     * The full-size keys, one each for aqua, soul fire, infernal fire and eldritch spell power;
     * every one of these also has a _small counterpart further down.
     */
    public static final ResourceKey<UpgradeOrbType> AQUA_SPELL_POWER = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "aqua_spell_power"));

    public static final ResourceKey<UpgradeOrbType> SOUL_FIRE_SPELL_POWER = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "soul_fire_spell_power"));

    public static final ResourceKey<UpgradeOrbType> INFERNAL_FIRE_SPELL_POWER = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "infernal_fire_spell_power"));

    public static final ResourceKey<UpgradeOrbType> ELDRITCH_SPELL_POWER = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "eldritch_spell_power"));

    /**
     * The _small keys start here, and every path ends in _small. The fire, ice, lightning, holy,
     * ender, blood, evocation and nature ones exist only in this small form here. All of them sit
     * in the somakespells namespace, so they are distinct from any same-named key in another
     * namespace.
     */
    public static final ResourceKey<UpgradeOrbType> FIRE_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "fire_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> ICE_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "ice_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> LIGHTNING_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "lightning_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> HOLY_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "holy_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> ENDER_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "ender_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> BLOOD_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "blood_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> EVOCATION_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "evocation_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> NATURE_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "nature_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> ELDRITCH_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "eldritch_spell_power_small"));

    /**
     * Aqua appears twice, as aqua_spell_power and aqua_spell_power_small. These are separate ids,
     * so each needs its own registry entry.
     */
    public static final ResourceKey<UpgradeOrbType> AQUA_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "aqua_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> SOUL_FIRE_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "soul_fire_spell_power_small"));

    /**
     * The infernal fire keys, unlike the infernal particles, have no Born in Chaos guard here.
     * Whether they resolve depends only on an entry with that id being present.
     */
    public static final ResourceKey<UpgradeOrbType> INFERNAL_FIRE_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "infernal_fire_spell_power_small"));

    /**
     * The spirit, symmetry, sound and geo keys follow the same _small naming pattern and are
     * defined the same way as the rest.
     */
    public static final ResourceKey<UpgradeOrbType> SPIRIT_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "spirit_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> SYMMETRY_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "symmetry_spell_power_small"));

    public static final ResourceKey<UpgradeOrbType> SOUND_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "sound_spell_power_small"));

    /**
     * The last key; any key added after it has to keep the same registry key and namespace to land
     * in the same registry.
     */
    public static final ResourceKey<UpgradeOrbType> GEO_SPELL_POWER_SMALL = ResourceKey.create(
            UpgradeOrbTypeRegistry.UPGRADE_ORB_REGISTRY_KEY,
            ResourceLocation.fromNamespaceAndPath("somakespells", "geo_spell_power_small"));
}
