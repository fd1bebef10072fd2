/*
 * Declares a NeoForge config spec that lets a modpack rebalance specific weapons: attack damage,
 * attack speed, entity interaction range, and a set of spell-school power and spell-resist values,
 * each spell value paired with an on/off flag. Static field initializers call registerWeapon once
 * per built-in weapon. Each call pushes a weaponBalance/category/key section onto the shared
 * BUILDER, defines every option there and files the resulting handle bundle in WEAPONS under the
 * item id. The static block then adds 24 free custom slots and builds SPEC, so every registration
 * must run before that build. At runtime, getLocalWeaponOverride resolves one item id and
 * getLocalWeaponOverrideSnapshot collects all of them. Both use WeaponOverrideConfig.read to copy
 * the live option values into an immutable WeaponOverrideValues record.
 */
package com.lanraria.somakespells.config;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

/**
 * Holds only static state, and all of it is set up during class initialization, in the order the
 * static fields and the static block appear.
 */
public class WeaponBalanceConfig {
    /**
     * One mutable builder shared by every registration, whose current section path changes with
     * each push and pop. It must be declared above the weapon fields because static initializers
     * run in source order, and each push must be matched by a pop before the next registration
     * starts.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Used only for the duplicate-id warning in getLocalWeaponOverrideSnapshot.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Maps item ids to option handles for every registerWeapon call, covering built-in weapons and
     * the 24 slot placeholders alike, in registration order. A later registration with an equal id
     * replaces the earlier entry.
     */
    private static final Map<ResourceLocation, WeaponOverrideConfig> WEAPONS = new LinkedHashMap<>();
    /**
     * Maps slot names entry1 to entry24 to each slot's item-id option and handles. Insertion order
     * is slot order, which fixes which slot wins when several name the same item.
     */
    private static final Map<String, DynamicWeaponEntry> CUSTOM_WEAPONS = new LinkedHashMap<>();

    /**
     * Ten flag/value pairs select the 26-argument shorthand, and all of them are off here, so only
     * the three base stats carry weapon-specific defaults.
     */
    public static final WeaponOverrideConfig SHARPENED_DARK_METAL_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "sharpened_dark_metal_sword"),
                    "sword", "sharpenedDarkMetalSword",
                    9.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * In the ten-pair form the pairs map in order to fire, ice, lightning, ender, blood, nature,
     * spirit, symmetry, aqua and spellResist. The second pair is therefore ice, defaulted to on at
     * 0.15.
     */
    public static final WeaponOverrideConfig BOREAL_BLADE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "boreal_blade"),
                    "sword", "borealBlade",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D,
                    true, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The third of ten pairs is lightning, defaulted to on at 0.15.
     */
    public static final WeaponOverrideConfig FLUIX_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("ae2", "fluix_sword"),
                    "sword", "fluixSword",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Ten pairs again: the seventh turns spirit on at 0.15, and the tenth is spellResist,
     * defaulted to on at -0.1, which lies inside the -100 to 100 bound.
     */
    public static final WeaponOverrideConfig SOUL_BREAKER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "soul_breaker"),
                    "sword", "soulBreaker",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D,
                    false, 0.0D, true, -0.1D);
    /**
     * The sixth of ten pairs is nature, on at 0.15.
     */
    public static final WeaponOverrideConfig SPIDER_BITE_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "spider_bite_sword"),
                    "sword", "spiderBiteSword",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The category string names the config section, so this entry's options live under
     * weaponBalance.axe.greatReaperAxe.
     */
    public static final WeaponOverrideConfig GREAT_REAPER_AXE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "great_reaper_axe"),
                    "axe", "greatReaperAxe",
                    11.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Uses the hammer category with attack speed 0.5, and all ten spell pairs are off.
     */
    public static final WeaponOverrideConfig SKULLBREAKER_HAMMER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "skullbreaker_hammer"),
                    "hammer", "skullbreakerHammer",
                    11.0D, 0.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D);
    /**
     * The fourth of ten pairs is ender, on at 0.15.
     */
    public static final WeaponOverrideConfig FORBIDDEN_HAMMER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "forbidden_hammer"),
                    "hammer", "forbiddenHammer",
                    15.0D, 0.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D);
    /**
     * Sixteen pairs select the full overload, where the first pair is infernal fire rather than
     * fire, so this entry defaults infernal fire to on at 0.15. Adding or dropping a single pair
     * here would route the call to another overload and shift every pair onto a different school
     * without a compile error.
     */
    public static final WeaponOverrideConfig PUMPKIN_HAMMER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "pumpkin_hammer"),
                    "hammer", "pumpkinHammer",
                    15.0D, 0.5D, 3.0D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The category string is used as written for the section name. Entries in this category
     * default the interaction range to 3.5.
     */
    public static final WeaponOverrideConfig DECREPIT_SCYTHE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "decrepit_scythe"),
                    "foices", "decrepitScythe",
                    9.0D, 1.0D, 3.5D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Same shape as the entry above with damage 10.0 and no spell pairs enabled.
     */
    public static final WeaponOverrideConfig NIGHTMARE_SCYTHE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "nightmare_scythe"),
                    "foices", "nightmareScythe",
                    10.0D, 1.0D, 3.5D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The first of ten pairs is plain fire, on at 0.15, unlike the sixteen-pair entries where the
     * first pair is infernal fire.
     */
    public static final WeaponOverrideConfig HELLRAZOR =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "hellrazor"),
                    "foices", "hellrazor",
                    12.0D, 1.0D, 3.5D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Spears in this file default the interaction range to 4.0, the largest reach among the
     * categories here.
     */
    public static final WeaponOverrideConfig TRIDENT_HAYFORK =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "trident_hayfork"),
                    "spears", "tridentHayfork",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The eighth of ten pairs is symmetry, on at 0.15.
     */
    public static final WeaponOverrideConfig JADE_GUANDAO =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "jade_guandao"),
                    "spears", "jadeGuandao",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D);
    /**
     * The ninth of ten pairs is aqua, on at 0.15.
     */
    public static final WeaponOverrideConfig CORAL_BARDICHE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("cataclysm", "coral_bardiche"),
                    "spears", "coralBardiche",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D);
    /**
     * Fifteen pairs select the overload without infernal fire, whose order continues holy,
     * eldritch, sound, geo and evocation after spellResist. The last pair therefore turns
     * evocation on at 0.15.
     */
    public static final WeaponOverrideConfig MOWZIE_SPEAR =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("mowziesmobs", "spear"),
                    "spears", "mowzieSpear",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D);
    /**
     * The third of ten pairs is lightning, on at 0.15.
     */
    public static final WeaponOverrideConfig TWILIGHT_GALE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "twilight_gale"),
                    "spears", "twilightGale",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Only somakespells items in the sword category get a showInListings option. This entry has
     * neither, so read always reports it as shown.
     */
    public static final WeaponOverrideConfig KEEPER_FLAMBERGE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "keeper_flamberge"),
                    "soul_sabers", "keeperFlamberge",
                    6.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Base stats only, with attack speed 1.7 shared by this category.
     */
    public static final WeaponOverrideConfig SOUL_CUTLASS =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "soul_cutlass"),
                    "soul_sabers", "soulCutlass",
                    8.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Sixteen pairs, so the first one is infernal fire, on at 0.25.
     */
    public static final WeaponOverrideConfig SOULBANE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "soulbane"),
                    "soul_sabers", "soulbane",
                    11.0D, 1.7D, 3.0D,
                    true, 0.25D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The first of ten pairs is fire, on at 0.15.
     */
    public static final WeaponOverrideConfig LEGIONNAIRE_FLAMBERGE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "legionnaire_flamberge"),
                    "soul_sabers", "legionnaireFlamberge",
                    12.0D, 1.7D, 3.0D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The second of ten pairs is ice, on at 0.15.
     */
    public static final WeaponOverrideConfig SPELLBREAKER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "spellbreaker"),
                    "soul_sabers", "spellbreaker",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    public static final WeaponOverrideConfig SOUL_KATANA =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "soul_katana"),
                    "soul_sabers", "soulKatana",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D);
    public static final WeaponOverrideConfig MURAMASA =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("iss_magicfromtheeast", "muramasa"),
                    "soul_sabers", "muramasa",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The fourth of ten pairs is ender, on at 0.15.
     */
    public static final WeaponOverrideConfig AMETHYST_RAPIER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "amethyst_rapier"),
                    "soul_sabers", "amethystRapier",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Daggers default to attack speed 2.5 and interaction range 2.0, the shortest reach among the
     * categories here.
     */
    public static final WeaponOverrideConfig INTOXICATING_DAGGER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "intoxicating_dagger"),
                    "dagger", "intoxicatingDagger",
                    5.0D, 2.5D, 2.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The fifth of ten pairs is blood, on at 0.15.
     */
    public static final WeaponOverrideConfig DARK_RITUAL_DAGGER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "dark_ritual_dagger"),
                    "dagger", "darkRitualDagger",
                    8.0D, 2.5D, 2.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The sixth of ten pairs is nature, on at 0.15.
     */
    public static final WeaponOverrideConfig NAGA_FANG =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("mowziesmobs", "naga_fang_dagger"),
                    "dagger", "nagaFang",
                    8.0D, 2.5D, 2.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The second of ten pairs is ice, on at 0.25.
     */
    public static final WeaponOverrideConfig GLACIUM_GREATAXE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "glacium_greataxe"),
                    "axe", "glaciumGreataxe",
                    18.0D, 1.5D, 3.0D,
                    false, 0.0D, true, 0.25D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The third of ten pairs is lightning, on at 0.25.
     */
    public static final WeaponOverrideConfig CORE_SPLITTER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "core_splitter"),
                    "axe", "coreSplitter",
                    20.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, true, 0.25D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * Fifteen pairs, so the twelfth is eldritch, on at 0.15. As a somakespells item in the sword
     * category, it also gets a showInListings option.
     */
    public static final WeaponOverrideConfig HALLOW_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "hallow_sword"),
                    "sword", "hallowSword",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The fifth of ten pairs is blood, on at 0.15, and the entry gets a showInListings option.
     */
    public static final WeaponOverrideConfig CENTAURI =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "centauri"),
                    "sword", "centauri",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The last of fifteen pairs is evocation, on at 0.15.
     */
    public static final WeaponOverrideConfig LAST_MOURNING =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "last_mourning"),
                    "sword", "lastMourning",
                    12.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D);
    /**
     * The eighth of ten pairs is symmetry, on at 0.15.
     */
    public static final WeaponOverrideConfig MIRRORED_EDGE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "mirrored_edge"),
                    "sword", "mirroredEdge",
                    15.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D);
    /**
     * The fourteenth of fifteen pairs is geo, on at 0.15.
     */
    public static final WeaponOverrideConfig MONOLITH_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "monolith_sword"),
                    "sword", "monolithSword",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D);
    /**
     * The eleventh of fifteen pairs is holy, on at 0.15.
     */
    public static final WeaponOverrideConfig RADIANT_JUDGMENT =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "radiant_judgment"),
                    "sword", "radiantJudgment",
                    15.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The fifth of ten pairs is blood, on at 0.15.
     */
    public static final WeaponOverrideConfig SCORN =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "scorn"),
                    "sword", "scorn",
                    12.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The twelfth of fifteen pairs is eldritch. The axe category means no showInListings option,
     * despite the somakespells namespace.
     */
    public static final WeaponOverrideConfig SCULKBORNE_AXE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "sculkborne_axe"),
                    "axe", "sculkborneAxe",
                    15.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The ninth of ten pairs is aqua, on at 0.15.
     */
    public static final WeaponOverrideConfig TIDE_PIERCER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "tide_piercer"),
                    "spears", "tidePiercer",
                    9.0D, 1.1D, 4.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D);
    /**
     * The last of fifteen pairs is evocation, on at 0.15.
     */
    public static final WeaponOverrideConfig TOTEM_DAGGER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "totem_dagger"),
                    "dagger", "totemDagger",
                    8.0D, 2.5D, 2.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D);
    /**
     * The thirteenth of fifteen pairs is sound, on at 0.15.
     */
    public static final WeaponOverrideConfig TRUMPET_AXE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "trumpet_axe"),
                    "axe", "trumpetAxe",
                    15.0D, 1.0D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D);
    /**
     * The third of ten pairs is lightning, on at 0.25. Interaction range is 3.5 here rather than
     * the 4.0 used by the other spears.
     */
    public static final WeaponOverrideConfig WITHERITE_GLAIVE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "witherite_glaive"),
                    "spears", "witheriteGlaive",
                    18.0D, 1.5D, 3.5D,
                    false, 0.0D, false, 0.0D, true, 0.25D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The twelfth of fifteen pairs is eldritch, on at 0.15, and the entry gets a showInListings
     * option.
     */
    public static final WeaponOverrideConfig RUINED_BLADE =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "ruined_blade"),
                    "sword", "ruinedBlade",
                    12.0D, 1.7D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The third of ten pairs is lightning, on at 0.15.
     */
    public static final WeaponOverrideConfig BOLTCUTTER_DAGGER =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "boltcutter_dagger"),
                    "dagger", "boltcutterDagger",
                    9.0D, 2.5D, 2.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
    /**
     * The thirteenth of fifteen pairs is sound, on at 0.15.
     */
    public static final WeaponOverrideConfig CLEF_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "clef_sword"),
                    "sword", "clefSword",
                    13.0D, 1.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D, false, 0.0D);
    /**
     * The fourteenth of fifteen pairs is geo, on at 0.15, with the low attack speed of 0.5.
     */
    public static final WeaponOverrideConfig ROCK_SWORD =
            registerWeapon(ResourceLocation.fromNamespaceAndPath("somakespells", "rock_sword"),
                    "sword", "rockSword",
                    15.0D, 0.5D, 3.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                    false, 0.0D, false, 0.0D, false, 0.0D, true, 0.15D, false, 0.0D);

    /**
     * Assigned only in the static block below, after every field initializer above has defined its
     * options. This is the spec handed to the config system.
     */
    public static final ModConfigSpec SPEC;

    static {
        // Slot numbers 1 to 24 become the section names entry1 to entry24.
        for (int slot = 1; slot <= 24; slot++) {
            registerCustomWeaponSlot(slot);
        }
        // Building after the slots means the spec includes them. Any define made on BUILDER after
        // this line would not be part of SPEC.
        SPEC = BUILDER.build();
    }

    /**
     * Adds one free slot: an itemId text option at weaponBalance.custom.entryN, plus a full set of
     * override handles whose defaults are all zero and off. Both are recorded under entryN.
     */
    private static void registerCustomWeaponSlot(int slot) {
        BUILDER.push("weaponBalance");
        BUILDER.push("custom");
        BUILDER.push("entry" + slot);
        // The empty default means the slot matches nothing until a user fills it in, because
        // parseItemId turns empty text into null.
        final ModConfigSpec.ConfigValue<String> itemId = BUILDER
                .comment("Weapon item ID to override, for example 'othermod:forgotten_sword'. Leave empty to disable this slot.")
                .define("itemId", "");
        // The placeholder id only keys these handles in WEAPONS; real items are matched through
        // the itemId option. Because registerWeapon pushes weaponBalance/category/key relative to
        // the current section, these handles end up under
        // weaponBalance.custom.entryN.weaponBalance.custom.entryN.
        final WeaponOverrideConfig config = registerWeapon(
                ResourceLocation.fromNamespaceAndPath("somakespells", "dynamic_weapon_placeholder_" + slot),
                "custom", "entry" + slot,
                0.0D, 0.0D, 0.0D,
                false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D,
                false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D, false, 0.0D);
        // Stores the same handle bundle that WEAPONS holds under the placeholder id, so both maps
        // read identical values.
        CUSTOM_WEAPONS.put("entry" + slot, new DynamicWeaponEntry(itemId, config));
        // These three pops undo the three pushes above, returning the builder to the root before
        // the next slot pushes again.
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    // Shorthand without holy, eldritch, sound, geo and evocation; those default to not overridden.
    private static WeaponOverrideConfig registerWeapon(
            ResourceLocation itemId,
            String category,
            String key,
            double attackDamage,
            double attackSpeed,
            double entityInteractionRange,
            boolean overrideFireSpellPower,
            double fireSpellPower,
            boolean overrideIceSpellPower,
            double iceSpellPower,
            boolean overrideLightningSpellPower,
            double lightningSpellPower,
            boolean overrideEnderSpellPower,
            double enderSpellPower,
            boolean overrideBloodSpellPower,
            double bloodSpellPower,
            boolean overrideNatureSpellPower,
            double natureSpellPower,
            boolean overrideSpiritSpellPower,
            double spiritSpellPower,
            boolean overrideSymmetrySpellPower,
            double symmetrySpellPower,
            boolean overrideAquaSpellPower,
            double aquaSpellPower,
            boolean overrideSpellResist,
            double spellResist) {
        // Fills holy, eldritch, sound, geo and evocation with off/0.0 and forwards to the
        // 36-argument overload. Which overload a call reaches depends only on its argument count:
        // 26 here, 36 for the next one and 38 for the full form.
        return registerWeapon(itemId, category, key,
                attackDamage, attackSpeed, entityInteractionRange,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpellResist, spellResist,
                false, 0.0D,
                false, 0.0D,
                false, 0.0D,
                false, 0.0D,
                false, 0.0D);
    }

    // Shorthand without infernal fire; it defaults to not overridden.
    private static WeaponOverrideConfig registerWeapon(
            ResourceLocation itemId,
            String category,
            String key,
            double attackDamage,
            double attackSpeed,
            double entityInteractionRange,
            boolean overrideFireSpellPower,
            double fireSpellPower,
            boolean overrideIceSpellPower,
            double iceSpellPower,
            boolean overrideLightningSpellPower,
            double lightningSpellPower,
            boolean overrideEnderSpellPower,
            double enderSpellPower,
            boolean overrideBloodSpellPower,
            double bloodSpellPower,
            boolean overrideNatureSpellPower,
            double natureSpellPower,
            boolean overrideSpiritSpellPower,
            double spiritSpellPower,
            boolean overrideSymmetrySpellPower,
            double symmetrySpellPower,
            boolean overrideAquaSpellPower,
            double aquaSpellPower,
            boolean overrideSpellResist,
            double spellResist,
            boolean overrideHolySpellPower,
            double holySpellPower,
            boolean overrideEldritchSpellPower,
            double eldritchSpellPower,
            boolean overrideSoundSpellPower,
            double soundSpellPower,
            boolean overrideGeoSpellPower,
            double geoSpellPower,
            boolean overrideEvocationSpellPower,
            double evocationSpellPower) {
        // Inserts off/0.0 for infernal fire ahead of fire, matching the full overload's parameter
        // order, and forwards everything else unchanged.
        return registerWeapon(itemId, category, key,
                attackDamage, attackSpeed, entityInteractionRange,
                false, 0.0D,
                overrideFireSpellPower, fireSpellPower,
                overrideIceSpellPower, iceSpellPower,
                overrideLightningSpellPower, lightningSpellPower,
                overrideEnderSpellPower, enderSpellPower,
                overrideBloodSpellPower, bloodSpellPower,
                overrideNatureSpellPower, natureSpellPower,
                overrideSpiritSpellPower, spiritSpellPower,
                overrideSymmetrySpellPower, symmetrySpellPower,
                overrideAquaSpellPower, aquaSpellPower,
                overrideSpellResist, spellResist,
                overrideHolySpellPower, holySpellPower,
                overrideEldritchSpellPower, eldritchSpellPower,
                overrideSoundSpellPower, soundSpellPower,
                overrideGeoSpellPower, geoSpellPower,
                overrideEvocationSpellPower, evocationSpellPower);
    }

    /**
     * Does the actual work for every registration. It defines one weapon's options under
     * weaponBalance/category/key, wraps the handles in a WeaponOverrideConfig, stores it in
     * WEAPONS under itemId and returns it for a static field or slot to keep. The numeric and
     * boolean arguments only become option defaults; values written in the config file replace
     * them once the file is loaded.
     */
    private static WeaponOverrideConfig registerWeapon(
            ResourceLocation itemId,
            String category,
            String key,
            double attackDamage,
            double attackSpeed,
            double entityInteractionRange,
            boolean overrideInfernalFireSpellPower,
            double infernalFireSpellPower,
            boolean overrideFireSpellPower,
            double fireSpellPower,
            boolean overrideIceSpellPower,
            double iceSpellPower,
            boolean overrideLightningSpellPower,
            double lightningSpellPower,
            boolean overrideEnderSpellPower,
            double enderSpellPower,
            boolean overrideBloodSpellPower,
            double bloodSpellPower,
            boolean overrideNatureSpellPower,
            double natureSpellPower,
            boolean overrideSpiritSpellPower,
            double spiritSpellPower,
            boolean overrideSymmetrySpellPower,
            double symmetrySpellPower,
            boolean overrideAquaSpellPower,
            double aquaSpellPower,
            boolean overrideSpellResist,
            double spellResist,
            boolean overrideHolySpellPower,
            double holySpellPower,
            boolean overrideEldritchSpellPower,
            double eldritchSpellPower,
            boolean overrideSoundSpellPower,
            double soundSpellPower,
            boolean overrideGeoSpellPower,
            double geoSpellPower,
            boolean overrideEvocationSpellPower,
            double evocationSpellPower) {
        // Pushes are relative to the builder's current path, so this produces a top-level section
        // only when the builder is at the root, as it is for the field initializers.
        BUILDER.push("weaponBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        // Defaults to false for every weapon, so no entry takes effect until a user turns it on.
        final ModConfigSpec.BooleanValue enabled = BUILDER
                .comment("If true, overrides this weapon attributes using values below. If false, keeps original mod defaults.")
                .define("enabled", false);
        // Only somakespells items in the sword category get this option. For all others the handle
        // stays null, which read maps to true, and the key never appears in their section.
        final ModConfigSpec.BooleanValue showInListings = shouldExposeListingToggle(itemId, category)
                ? BUILDER.comment("If true, shows this weapon in creative tab listings. If false, the weapon stays registered but is hidden from listings.")
                .define("showInListings", true)
                : null;
        // Damage and speed are bounded to -1024 to 1024, and a file value outside that range fails
        // the spec's range check.
        final ModConfigSpec.DoubleValue cfgAttackDamage = BUILDER
                .comment("Final attack damage value shown in-game for this weapon.")
                .defineInRange("attackDamage", attackDamage, -1024.0D, 1024.0D);
        final ModConfigSpec.DoubleValue cfgAttackSpeed = BUILDER
                .comment("Final attack speed value shown in-game for this weapon.")
                .defineInRange("attackSpeed", attackSpeed, -1024.0D, 1024.0D);
        // Interaction range cannot go below 0, unlike damage and speed.
        final ModConfigSpec.DoubleValue cfgEntityInteractionRange = BUILDER
                .comment("Final entity interaction range value for this weapon.")
                .defineInRange("entityInteractionRange", entityInteractionRange, 0.0D, 1024.0D);

        // Every spell school gets an on/off flag and a value bounded to -100 to 100, with no
        // descriptive comment in the file. The definition order here sets the order of keys in the
        // file.
        final ModConfigSpec.BooleanValue cfgOverrideInfernalFireSpellPower = BUILDER.define("overrideInfernalFireSpellPower", overrideInfernalFireSpellPower);
        final ModConfigSpec.DoubleValue cfgInfernalFireSpellPower = BUILDER.defineInRange("infernalFireSpellPower", infernalFireSpellPower, -100.0D, 100.0D);
        final ModConfigSpec.BooleanValue cfgOverrideFireSpellPower = BUILDER.define("overrideFireSpellPower", overrideFireSpellPower);
        final ModConfigSpec.DoubleValue cfgFireSpellPower = BUILDER.defineInRange("fireSpellPower", fireSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideIceSpellPower = BUILDER.define("overrideIceSpellPower", overrideIceSpellPower);
        final ModConfigSpec.DoubleValue cfgIceSpellPower = BUILDER.defineInRange("iceSpellPower", iceSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideLightningSpellPower = BUILDER.define("overrideLightningSpellPower", overrideLightningSpellPower);
        final ModConfigSpec.DoubleValue cfgLightningSpellPower = BUILDER.defineInRange("lightningSpellPower", lightningSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideEnderSpellPower = BUILDER.define("overrideEnderSpellPower", overrideEnderSpellPower);
        final ModConfigSpec.DoubleValue cfgEnderSpellPower = BUILDER.defineInRange("enderSpellPower", enderSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideBloodSpellPower = BUILDER.define("overrideBloodSpellPower", overrideBloodSpellPower);
        final ModConfigSpec.DoubleValue cfgBloodSpellPower = BUILDER.defineInRange("bloodSpellPower", bloodSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideNatureSpellPower = BUILDER.define("overrideNatureSpellPower", overrideNatureSpellPower);
        final ModConfigSpec.DoubleValue cfgNatureSpellPower = BUILDER.defineInRange("natureSpellPower", natureSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideSpiritSpellPower = BUILDER.define("overrideSpiritSpellPower", overrideSpiritSpellPower);
        final ModConfigSpec.DoubleValue cfgSpiritSpellPower = BUILDER.defineInRange("spiritSpellPower", spiritSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideSymmetrySpellPower = BUILDER.define("overrideSymmetrySpellPower", overrideSymmetrySpellPower);
        final ModConfigSpec.DoubleValue cfgSymmetrySpellPower = BUILDER.defineInRange("symmetrySpellPower", symmetrySpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideAquaSpellPower = BUILDER.define("overrideAquaSpellPower", overrideAquaSpellPower);
        final ModConfigSpec.DoubleValue cfgAquaSpellPower = BUILDER.defineInRange("aquaSpellPower", aquaSpellPower, -100.0D, 100.0D);

        // spellResist has the same flag-plus-value shape and bound as the spell power entries, and
        // sits between aqua and holy in the parameter order.
        final ModConfigSpec.BooleanValue cfgOverrideSpellResist = BUILDER.define("overrideSpellResist", overrideSpellResist);
        final ModConfigSpec.DoubleValue cfgSpellResist = BUILDER.defineInRange("spellResist", spellResist, -100.0D, 100.0D);
        final ModConfigSpec.BooleanValue cfgOverrideHolySpellPower = BUILDER.define("overrideHolySpellPower", overrideHolySpellPower);
        final ModConfigSpec.DoubleValue cfgHolySpellPower = BUILDER.defineInRange("holySpellPower", holySpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideEldritchSpellPower = BUILDER.define("overrideEldritchSpellPower", overrideEldritchSpellPower);
        final ModConfigSpec.DoubleValue cfgEldritchSpellPower = BUILDER.defineInRange("eldritchSpellPower", eldritchSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideSoundSpellPower = BUILDER.define("overrideSoundSpellPower", overrideSoundSpellPower);
        final ModConfigSpec.DoubleValue cfgSoundSpellPower = BUILDER.defineInRange("soundSpellPower", soundSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideGeoSpellPower = BUILDER.define("overrideGeoSpellPower", overrideGeoSpellPower);
        final ModConfigSpec.DoubleValue cfgGeoSpellPower = BUILDER.defineInRange("geoSpellPower", geoSpellPower, -100.0D, 100.0D);

        final ModConfigSpec.BooleanValue cfgOverrideEvocationSpellPower = BUILDER.define("overrideEvocationSpellPower", overrideEvocationSpellPower);
        final ModConfigSpec.DoubleValue cfgEvocationSpellPower = BUILDER.defineInRange("evocationSpellPower", evocationSpellPower, -100.0D, 100.0D);
        // These pops match the three pushes at the top. A missing pop would nest the next weapon's
        // section inside this one.
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();

        // The arguments must mirror the constructor's parameter order exactly. Because
        // neighbouring parameters share types, swapping two of them still compiles but crosses two
        // schools.
        final WeaponOverrideConfig cfg = new WeaponOverrideConfig(
                enabled,
                showInListings,
                cfgAttackDamage,
                cfgAttackSpeed,
                cfgEntityInteractionRange,
                cfgOverrideInfernalFireSpellPower,
                cfgInfernalFireSpellPower,
                cfgOverrideFireSpellPower,
                cfgFireSpellPower,
                cfgOverrideIceSpellPower,
                cfgIceSpellPower,
                cfgOverrideLightningSpellPower,
                cfgLightningSpellPower,
                cfgOverrideEnderSpellPower,
                cfgEnderSpellPower,
                cfgOverrideBloodSpellPower,
                cfgBloodSpellPower,
                cfgOverrideNatureSpellPower,
                cfgNatureSpellPower,
                cfgOverrideSpiritSpellPower,
                cfgSpiritSpellPower,
                cfgOverrideSymmetrySpellPower,
                cfgSymmetrySpellPower,
                cfgOverrideAquaSpellPower,
                cfgAquaSpellPower,
                cfgOverrideSpellResist,
                cfgSpellResist,
                cfgOverrideHolySpellPower,
                cfgHolySpellPower,
                cfgOverrideEldritchSpellPower,
                cfgEldritchSpellPower,
                cfgOverrideSoundSpellPower,
                cfgSoundSpellPower,
                cfgOverrideGeoSpellPower,
                cfgGeoSpellPower,
                cfgOverrideEvocationSpellPower,
                cfgEvocationSpellPower
        );
        // Keyed by ResourceLocation equality, so the last registration of an id is the one later
        // lookups see.
        WEAPONS.put(itemId, cfg);
        return cfg;
    }

    /**
     * Resolves the current values for one item. An exact match in WEAPONS wins first; otherwise
     * custom slots are scanned from entry1 upward and the first whose itemId parses to an equal id
     * is used. For example, if entry2 and entry5 both name othermod:forgotten_sword, entry2's
     * values are returned.
     */
    public static WeaponOverrideValues getLocalWeaponOverride(ResourceLocation itemId) {
        final WeaponOverrideConfig cfg = WEAPONS.get(itemId);
        if (cfg != null) return cfg.read();

        for (DynamicWeaponEntry entry : CUSTOM_WEAPONS.values()) {
            // Parsing happens on every call, so slot edits picked up on a config reload take
            // effect here. Blank or unparsable text gives null, and that slot is skipped.
            final ResourceLocation configuredId = entry.parseItemId();
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }
        // Null means no entry exists for the id. An entry that exists but has enabled false is
        // still returned, with enabled set to false in the record.
        return null;
    }

    /**
     * Builds a map from id strings to values for everything. All WEAPONS entries come first,
     * including the placeholder ids of the custom slots, followed by each custom slot that names
     * an item not already present.
     */
    public static Map<String, WeaponOverrideValues> getLocalWeaponOverrideSnapshot() {
        final Map<String, WeaponOverrideValues> snapshot = new LinkedHashMap<>();

        // Keys use the namespace:path text of the id, so custom slot ids are compared in the same
        // text form.
        WEAPONS.forEach((itemId, cfg) -> snapshot.put(itemId.toString(), cfg.read()));

        CUSTOM_WEAPONS.forEach((entryKey, entry) -> {
            final ResourceLocation itemId = entry.parseItemId();
            // Blank or unparsable slots contribute nothing and are not logged.
            if (itemId == null) {
                return;
            }

            // Fires when a slot's id matches a built-in weapon or an earlier slot. In this map the
            // earlier values are then kept, as in getLocalWeaponOverride, so a built-in weapon
            // wins over a slot and the lowest-numbered of duplicate slots wins.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom weapon config '{}' duplicates existing weapon id '{}'; keeping existing values for sync snapshot.",
                        entryKey, itemId);
                return;
            }

            // Only slots naming an id not yet in the map reach this point.
            snapshot.put(itemId.toString(), entry.config().read());
        });

        // The map is built fresh on every call from the values loaded at that moment.
        return snapshot;
    }

    /**
     * Pairs a slot's free-text item id with the handles registered under its placeholder id.
     */
    private record DynamicWeaponEntry(ModConfigSpec.ConfigValue<String> itemId, WeaponOverrideConfig config) {
        private ResourceLocation parseItemId() {
            // Trimming lets ' othermod:forgotten_sword ' match othermod:forgotten_sword. Reading
            // the option on every call reflects the latest loaded config.
            final String raw = itemId.get().trim();
            // The empty default disables the slot, and so does text that is only whitespace.
            if (raw.isEmpty()) {
                return null;
            }

            try {
                // Text without a colon parses with the minecraft namespace, so 'stick' becomes
                // minecraft:stick.
                return ResourceLocation.parse(raw);
            } catch (IllegalArgumentException | ResourceLocationException exception) {
                return null;
            }
        }
    }

    /**
     * Both conditions must hold: a somakespells hammer or an irons_spellbooks sword gets no
     * listing option. Slot placeholders use the somakespells namespace but the custom category, so
     * they never get one.
     */
    private static boolean shouldExposeListingToggle(ResourceLocation itemId, String category) {
        return "somakespells".equals(itemId.getNamespace()) && "sword".equals(category);
    }

    /**
     * An immutable copy of one weapon's settings at the moment read ran, in the same order as the
     * handles. It holds plain values rather than handles, so later config edits do not change it.
     */
    public record WeaponOverrideValues(
            boolean enabled,
            boolean showInListings,
            double attackDamage,
            double attackSpeed,
            double entityInteractionRange,
            boolean overrideInfernalFireSpellPower,
            double infernalFireSpellPower,
            boolean overrideFireSpellPower,
            double fireSpellPower,
            boolean overrideIceSpellPower,
            double iceSpellPower,
            boolean overrideLightningSpellPower,
            double lightningSpellPower,
            boolean overrideEnderSpellPower,
            double enderSpellPower,
            boolean overrideBloodSpellPower,
            double bloodSpellPower,
            boolean overrideNatureSpellPower,
            double natureSpellPower,
            boolean overrideSpiritSpellPower,
            double spiritSpellPower,
            boolean overrideSymmetrySpellPower,
            double symmetrySpellPower,
            boolean overrideAquaSpellPower,
            double aquaSpellPower,
            boolean overrideSpellResist,
            double spellResist,
            boolean overrideHolySpellPower,
            double holySpellPower,
            boolean overrideEldritchSpellPower,
            double eldritchSpellPower,
            boolean overrideSoundSpellPower,
            double soundSpellPower,
            boolean overrideGeoSpellPower,
            double geoSpellPower,
            boolean overrideEvocationSpellPower,
            double evocationSpellPower) {
    }

    /**
     * A bundle of live option handles for one weapon. Each get call on them returns whatever the
     * loaded config holds at that moment, and read turns the whole set into a
     * WeaponOverrideValues.
     */
    public static class WeaponOverrideConfig {
        public final ModConfigSpec.BooleanValue enabled;
        /**
         * Null for weapons without a listing toggle; read maps null to true.
         */
        public final ModConfigSpec.BooleanValue showInListings;
        /**
         * Damage, speed and interaction range have no flag of their own here, unlike the spell
         * entries that follow.
         */
        public final ModConfigSpec.DoubleValue attackDamage;
        public final ModConfigSpec.DoubleValue attackSpeed;
        public final ModConfigSpec.DoubleValue entityInteractionRange;
        /**
         * From here on, the fields come in flag-then-value pairs, in the same school order as the
         * full registerWeapon overload.
         */
        public final ModConfigSpec.BooleanValue overrideInfernalFireSpellPower;
        public final ModConfigSpec.DoubleValue infernalFireSpellPower;
        public final ModConfigSpec.BooleanValue overrideFireSpellPower;
        public final ModConfigSpec.DoubleValue fireSpellPower;
        public final ModConfigSpec.BooleanValue overrideIceSpellPower;
        public final ModConfigSpec.DoubleValue iceSpellPower;
        public final ModConfigSpec.BooleanValue overrideLightningSpellPower;
        public final ModConfigSpec.DoubleValue lightningSpellPower;
        public final ModConfigSpec.BooleanValue overrideEnderSpellPower;
        public final ModConfigSpec.DoubleValue enderSpellPower;
        public final ModConfigSpec.BooleanValue overrideBloodSpellPower;
        public final ModConfigSpec.DoubleValue bloodSpellPower;
        public final ModConfigSpec.BooleanValue overrideNatureSpellPower;
        public final ModConfigSpec.DoubleValue natureSpellPower;
        public final ModConfigSpec.BooleanValue overrideSpiritSpellPower;
        public final ModConfigSpec.DoubleValue spiritSpellPower;
        public final ModConfigSpec.BooleanValue overrideSymmetrySpellPower;
        public final ModConfigSpec.DoubleValue symmetrySpellPower;
        public final ModConfigSpec.BooleanValue overrideAquaSpellPower;
        public final ModConfigSpec.DoubleValue aquaSpellPower;
        public final ModConfigSpec.BooleanValue overrideSpellResist;
        public final ModConfigSpec.DoubleValue spellResist;
        public final ModConfigSpec.BooleanValue overrideHolySpellPower;
        public final ModConfigSpec.DoubleValue holySpellPower;
        public final ModConfigSpec.BooleanValue overrideEldritchSpellPower;
        public final ModConfigSpec.DoubleValue eldritchSpellPower;
        public final ModConfigSpec.BooleanValue overrideSoundSpellPower;
        public final ModConfigSpec.DoubleValue soundSpellPower;
        public final ModConfigSpec.BooleanValue overrideGeoSpellPower;
        public final ModConfigSpec.DoubleValue geoSpellPower;
        public final ModConfigSpec.BooleanValue overrideEvocationSpellPower;
        public final ModConfigSpec.DoubleValue evocationSpellPower;

        /**
         * Takes the handles positionally in that same order; registerWeapon is the only caller in
         * this class.
         */
        public WeaponOverrideConfig(
                ModConfigSpec.BooleanValue enabled,
                ModConfigSpec.BooleanValue showInListings,
                ModConfigSpec.DoubleValue attackDamage,
                ModConfigSpec.DoubleValue attackSpeed,
                ModConfigSpec.DoubleValue entityInteractionRange,
                ModConfigSpec.BooleanValue overrideInfernalFireSpellPower,
                ModConfigSpec.DoubleValue infernalFireSpellPower,
                ModConfigSpec.BooleanValue overrideFireSpellPower,
                ModConfigSpec.DoubleValue fireSpellPower,
                ModConfigSpec.BooleanValue overrideIceSpellPower,
                ModConfigSpec.DoubleValue iceSpellPower,
                ModConfigSpec.BooleanValue overrideLightningSpellPower,
                ModConfigSpec.DoubleValue lightningSpellPower,
                ModConfigSpec.BooleanValue overrideEnderSpellPower,
                ModConfigSpec.DoubleValue enderSpellPower,
                ModConfigSpec.BooleanValue overrideBloodSpellPower,
                ModConfigSpec.DoubleValue bloodSpellPower,
                ModConfigSpec.BooleanValue overrideNatureSpellPower,
                ModConfigSpec.DoubleValue natureSpellPower,
                ModConfigSpec.BooleanValue overrideSpiritSpellPower,
                ModConfigSpec.DoubleValue spiritSpellPower,
                ModConfigSpec.BooleanValue overrideSymmetrySpellPower,
                ModConfigSpec.DoubleValue symmetrySpellPower,
                ModConfigSpec.BooleanValue overrideAquaSpellPower,
                ModConfigSpec.DoubleValue aquaSpellPower,
                ModConfigSpec.BooleanValue overrideSpellResist,
                ModConfigSpec.DoubleValue spellResist,
                ModConfigSpec.BooleanValue overrideHolySpellPower,
                ModConfigSpec.DoubleValue holySpellPower,
                ModConfigSpec.BooleanValue overrideEldritchSpellPower,
                ModConfigSpec.DoubleValue eldritchSpellPower,
                ModConfigSpec.BooleanValue overrideSoundSpellPower,
                ModConfigSpec.DoubleValue soundSpellPower,
                ModConfigSpec.BooleanValue overrideGeoSpellPower,
                ModConfigSpec.DoubleValue geoSpellPower,
                ModConfigSpec.BooleanValue overrideEvocationSpellPower,
                ModConfigSpec.DoubleValue evocationSpellPower) {
            this.enabled = enabled;
            this.showInListings = showInListings;
            this.attackDamage = attackDamage;
            this.attackSpeed = attackSpeed;
            this.entityInteractionRange = entityInteractionRange;
            this.overrideInfernalFireSpellPower = overrideInfernalFireSpellPower;
            this.infernalFireSpellPower = infernalFireSpellPower;
            this.overrideFireSpellPower = overrideFireSpellPower;
            this.fireSpellPower = fireSpellPower;
            this.overrideIceSpellPower = overrideIceSpellPower;
            this.iceSpellPower = iceSpellPower;
            this.overrideLightningSpellPower = overrideLightningSpellPower;
            this.lightningSpellPower = lightningSpellPower;
            this.overrideEnderSpellPower = overrideEnderSpellPower;
            this.enderSpellPower = enderSpellPower;
            this.overrideBloodSpellPower = overrideBloodSpellPower;
            this.bloodSpellPower = bloodSpellPower;
            this.overrideNatureSpellPower = overrideNatureSpellPower;
            this.natureSpellPower = natureSpellPower;
            this.overrideSpiritSpellPower = overrideSpiritSpellPower;
            this.spiritSpellPower = spiritSpellPower;
            this.overrideSymmetrySpellPower = overrideSymmetrySpellPower;
            this.symmetrySpellPower = symmetrySpellPower;
            this.overrideAquaSpellPower = overrideAquaSpellPower;
            this.aquaSpellPower = aquaSpellPower;
            this.overrideSpellResist = overrideSpellResist;
            this.spellResist = spellResist;
            this.overrideHolySpellPower = overrideHolySpellPower;
            this.holySpellPower = holySpellPower;
            this.overrideEldritchSpellPower = overrideEldritchSpellPower;
            this.eldritchSpellPower = eldritchSpellPower;
            this.overrideSoundSpellPower = overrideSoundSpellPower;
            this.soundSpellPower = soundSpellPower;
            this.overrideGeoSpellPower = overrideGeoSpellPower;
            this.geoSpellPower = geoSpellPower;
            this.overrideEvocationSpellPower = overrideEvocationSpellPower;
            this.evocationSpellPower = evocationSpellPower;
        }

        /**
         * Reads every handle once into a fresh WeaponOverrideValues. NeoForge config values can
         * only be read after the spec has loaded, so this method and both lookup methods need the
         * config loaded first.
         */
        public WeaponOverrideValues read() {
            return new WeaponOverrideValues(
                    enabled.get(),
                    showInListings == null || showInListings.get(),
                    attackDamage.get(),
                    attackSpeed.get(),
                    entityInteractionRange.get(),
                    overrideInfernalFireSpellPower.get(),
                    infernalFireSpellPower.get(),
                    overrideFireSpellPower.get(),
                    fireSpellPower.get(),
                    overrideIceSpellPower.get(),
                    iceSpellPower.get(),
                    overrideLightningSpellPower.get(),
                    lightningSpellPower.get(),
                    overrideEnderSpellPower.get(),
                    enderSpellPower.get(),
                    overrideBloodSpellPower.get(),
                    bloodSpellPower.get(),
                    overrideNatureSpellPower.get(),
                    natureSpellPower.get(),
                    overrideSpiritSpellPower.get(),
                    spiritSpellPower.get(),
                    overrideSymmetrySpellPower.get(),
                    symmetrySpellPower.get(),
                    overrideAquaSpellPower.get(),
                    aquaSpellPower.get(),
                    overrideSpellResist.get(),
                    spellResist.get(),
                    overrideHolySpellPower.get(),
                    holySpellPower.get(),
                    overrideEldritchSpellPower.get(),
                    eldritchSpellPower.get(),
                    overrideSoundSpellPower.get(),
                    soundSpellPower.get(),
                    overrideGeoSpellPower.get(),
                    geoSpellPower.get(),
                    overrideEvocationSpellPower.get(),
                    evocationSpellPower.get()
            );
        }
    }
}
