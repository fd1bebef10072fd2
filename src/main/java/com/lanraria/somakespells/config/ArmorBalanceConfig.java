/*
 * Declares a NeoForge config spec for armor, toughness, max mana and per-school spell power
 * overrides, covering named armor sets and up to 24 armor items chosen in the config, and copies
 * the stored settings into plain value records. Everything is defined during static
 * initialization, in source order: each set constant calls registerArmorSet with a preset built by
 * an ArmorDefaults helper, then the static block adds the item slots, and only then is SPEC built
 * from the shared BUILDER. The handles created along the way are kept in two insertion-ordered
 * maps: ARMOR_SETS is keyed by a namespaced set id and CUSTOM_ARMOR_PIECES by slot name. The
 * public getters never touch the builder. They call read() on the stored handles, which copies the
 * currently loaded values into records, so they only work once SPEC has been registered and
 * loaded.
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
 * All state is static and shared by every caller, and the order of the static fields below matters
 * because Java runs static initializers from top to bottom.
 */
public class ArmorBalanceConfig {
    /**
     * One builder is shared by every registration, and push and pop on it track the current config
     * path. Each helper below must pop exactly as many levels as it pushed, or later values land
     * under the wrong section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Used only to warn about duplicate custom item ids while the custom piece snapshot is built.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Filled by registerArmorSet as each set constant initializes, and LinkedHashMap keeps
     * declaration order, so snapshots list IGNITIUM first and BARD last. It is declared above the
     * set constants because registerArmorSet writes into it while they initialize; placed below
     * them, it would still be null at that point and class loading would fail.
     */
    private static final Map<String, ArmorSetOverrideConfig> ARMOR_SETS = new LinkedHashMap<>();
    /**
     * Holds the 24 slot handles under the keys entry1 to entry24, filled by the static block. Its
     * insertion order is what lets the lower-numbered slot win when two slots name the same item.
     */
    private static final Map<String, DynamicArmorPieceEntry> CUSTOM_ARMOR_PIECES = new LinkedHashMap<>();

    /**
     * Stored in the file under armorBalance.cataclysm.ignitium. The first argument,
     * cataclysm:ignitium, is only the key for getLocalArmorOverride and the snapshot, so renaming
     * either the key or the path leaves the other untouched.
     */
    public static final ArmorSetOverrideConfig IGNITIUM = registerArmorSet(
            "cataclysm:ignitium",
            "cataclysm",
            "ignitium",
            legacyIgnitiumDefaults()
    );

    public static final ArmorSetOverrideConfig CURSIUM = registerArmorSet(
            "cataclysm:cursium",
            "cataclysm",
            "cursium",
            legacyCursiumDefaults()
    );

    /**
     * The lookup key's namespace and the config category differ here: the set is found as
     * somakespells:ceranium but stored under armorBalance.lanraria.ceranium.
     */
    public static final ArmorSetOverrideConfig CERANIUM = registerArmorSet(
            "somakespells:ceranium",
            "lanraria",
            "ceranium",
            ceraniumDefaults()
    );

    /**
     * Shares the lanraria category with CERANIUM, so both sections sit side by side under
     * armorBalance.lanraria.
     */
    public static final ArmorSetOverrideConfig ABYSSIUM = registerArmorSet(
            "somakespells:abyssium",
            "lanraria",
            "abyssium",
            abyssiumDefaults()
    );

    /**
     * Uses the no-argument darkMetalBattlemageDefaults, spelled with a lower-case m. That preset
     * differs from the school variant used by the sets from GEOMANCER on, which also presets
     * armor, toughness, spell power and one school.
     */
    public static final ArmorSetOverrideConfig DARK_METAL_BATTLEMAGE = registerArmorSet(
            "somakespells:dark_metal_battlemage",
            "lanraria",
            "darkMetalBattlemage",
            darkMetalBattlemageDefaults()
    );

    /**
     * The category bornInChaos differs from the key's namespace born_in_chaos_v1, so searching the
     * file for the key will not find this section.
     */
    public static final ArmorSetOverrideConfig DARK_METAL_ARMOR = registerArmorSet(
            "born_in_chaos_v1:dark_metal_armor",
            "bornInChaos",
            "darkMetalArmor",
            darkMetalArmorDefaults()
    );
    /**
     * From here to BARD, each set takes the shared battlemage preset with one school raised by
     * applyElementDefault. For GEO that traces to armor 4, 10, 7 and 3, toughness 5, mana 125,
     * spell power 0.05 and geo spell power 0.1, with every other school override false.
     */
    public static final ArmorSetOverrideConfig GEOMANCER = registerArmorSet(
            "mowziesmobs:geomancer",
            "mowziesmobs",
            "geomancer",
            darkMetalBattleMageDefaults(ElementSchool.GEO)
    );

    public static final ArmorSetOverrideConfig CULTIST = registerArmorSet(
            "irons_spellbooks:cultist",
            "ironsSpellbooks",
            "cultist",
            darkMetalBattleMageDefaults(ElementSchool.BLOOD)
    );

    public static final ArmorSetOverrideConfig CRYOMANCER = registerArmorSet(
            "irons_spellbooks:cryomancer",
            "ironsSpellbooks",
            "cryomancer",
            darkMetalBattleMageDefaults(ElementSchool.ICE)
    );

    public static final ArmorSetOverrideConfig ELECTROMANCER = registerArmorSet(
            "irons_spellbooks:electromancer",
            "ironsSpellbooks",
            "electromancer",
            darkMetalBattleMageDefaults(ElementSchool.LIGHTNING)
    );

    public static final ArmorSetOverrideConfig PYROMANCER = registerArmorSet(
            "irons_spellbooks:pyromancer",
            "ironsSpellbooks",
            "pyromancer",
            darkMetalBattleMageDefaults(ElementSchool.FIRE)
    );

    public static final ArmorSetOverrideConfig PRIEST = registerArmorSet(
            "irons_spellbooks:priest",
            "ironsSpellbooks",
            "priest",
            darkMetalBattleMageDefaults(ElementSchool.HOLY)
    );

    public static final ArmorSetOverrideConfig PLAGUED = registerArmorSet(
            "irons_spellbooks:plagued",
            "ironsSpellbooks",
            "plagued",
            darkMetalBattleMageDefaults(ElementSchool.NATURE)
    );

    public static final ArmorSetOverrideConfig ONMYOJI = registerArmorSet(
            "iss_magicfromtheeast:onmyoji",
            "magicFromTheEast",
            "onmyoji",
            darkMetalBattleMageDefaults(ElementSchool.SPIRIT)
    );

    public static final ArmorSetOverrideConfig TAOIST = registerArmorSet(
            "iss_magicfromtheeast:taoist",
            "magicFromTheEast",
            "taoist",
            darkMetalBattleMageDefaults(ElementSchool.SYMMETRY)
    );

    public static final ArmorSetOverrideConfig ARCHEVOKER = registerArmorSet(
            "irons_spellbooks:archevoker",
            "ironsSpellbooks",
            "archevoker",
            darkMetalBattleMageDefaults(ElementSchool.EVOCATION)
    );

    public static final ArmorSetOverrideConfig SHADOWWALKER = registerArmorSet(
            "irons_spellbooks:shadowwalker",
            "ironsSpellbooks",
            "shadowwalker",
            darkMetalBattleMageDefaults(ElementSchool.ENDER)
    );
    /**
     * Stored under armorBalance.lanraria.aquamancer, while the lookup key uses the somakespells
     * namespace. The AQUA school gives aqua spell power 0.1.
     */
    public static final ArmorSetOverrideConfig AQUAMANCER = registerArmorSet(
            "somakespells:aquamancer",
            "lanraria",
            "aquamancer",
            darkMetalBattleMageDefaults(ElementSchool.AQUA)
    );
    /**
     * Stored under the familiars category even though its key is tunes_n_tomes:bard. SOUND gives
     * sound spell power 0.1.
     */
    public static final ArmorSetOverrideConfig BARD = registerArmorSet(
            "tunes_n_tomes:bard",
            "familiars",
            "bard",
            darkMetalBattleMageDefaults(ElementSchool.SOUND)
    );

    static {
        // Runs after every set constant above and before SPEC below, because static initializers
        // execute in source order. The loop covers entry1 through entry24 inclusive, so the config
        // file always carries 24 slot sections, used or not.
        for (int i = 1; i <= 24; i++) {
            registerCustomArmorPieceSlot(i);
        }
    }

    /**
     * Defines one slot section at armorBalance.customPieces.entryN and records its handles in
     * CUSTOM_ARMOR_PIECES under the same entryN name. Unlike a set, a slot stores its item id as a
     * config value and has a single armor value instead of four per-piece values.
     */
    private static void registerCustomArmorPieceSlot(int index) {
        // A bare preset with every flag, including enabled, false and every number 0.0, so a new
        // slot changes nothing until someone edits it.
        ArmorDefaults defaults = emptyDefaults();

        // The three levels pushed here are matched by the three pops at the end, and every define
        // in between is named relative to this path.
        BUILDER.push("armorBalance");
        BUILDER.push("customPieces");
        BUILDER.push("entry" + index);
        // The id is kept as raw text and only parsed when read, in parseItemId, and an empty
        // string is its off state.
        ModConfigSpec.ConfigValue<String> itemId = BUILDER
                .comment("Armor piece item ID to override, for example 'othermod:mystic_helmet'. Leave empty to disable this slot.")
                .define("itemId", "");
        // This flag is copied into the values record and does not filter anything. Both lookups
        // below return a slot whether or not it is true, so callers must check enabled themselves.
        ModConfigSpec.BooleanValue enabled = BUILDER
                .comment("If true, overrides this armor piece attributes. If false, keeps original mod defaults.")
                .define("enabled", defaults.enabled);

        // Each override flag is defined right before its value, and the two are passed on as
        // adjacent record components. These defines carry no file comment, unlike the same keys in
        // a set section.
        ModConfigSpec.BooleanValue overrideArmor = BUILDER.define("overrideArmor", defaults.overrideArmor);
        // The default comes from armorHelmet of the bare preset, which is 0.0. The range of -1024
        // to 1024 is the same one each set uses per piece.
        ModConfigSpec.DoubleValue armorValue = BUILDER.defineInRange("armorValue", defaults.armorHelmet, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideArmorToughness = BUILDER.define("overrideArmorToughness", defaults.overrideArmorToughness);
        ModConfigSpec.DoubleValue armorToughness = BUILDER.defineInRange("armorToughness", defaults.armorToughness, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideMaxMana = BUILDER.define("overrideMaxMana", defaults.overrideMaxMana);
        // Mana allows a wider range, -100000 to 100000, than armor. The spell powers below are
        // held to -100 to 100 and are decimals, where 0.1 means 10%.
        ModConfigSpec.DoubleValue maxMana = BUILDER.defineInRange("maxMana", defaults.maxMana, -100000.0, 100000.0);

        ModConfigSpec.BooleanValue overrideSpellPower = BUILDER.define("overrideSpellPower", defaults.overrideSpellPower);
        ModConfigSpec.DoubleValue spellPower = BUILDER.defineInRange("spellPower", defaults.spellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideFireSpellPower = BUILDER.define("overrideFireSpellPower", defaults.overrideFireSpellPower);
        ModConfigSpec.DoubleValue fireSpellPower = BUILDER.defineInRange("fireSpellPower", defaults.fireSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideIceSpellPower = BUILDER.define("overrideIceSpellPower", defaults.overrideIceSpellPower);
        ModConfigSpec.DoubleValue iceSpellPower = BUILDER.defineInRange("iceSpellPower", defaults.iceSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideLightningSpellPower = BUILDER.define("overrideLightningSpellPower", defaults.overrideLightningSpellPower);
        ModConfigSpec.DoubleValue lightningSpellPower = BUILDER.defineInRange("lightningSpellPower", defaults.lightningSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEnderSpellPower = BUILDER.define("overrideEnderSpellPower", defaults.overrideEnderSpellPower);
        ModConfigSpec.DoubleValue enderSpellPower = BUILDER.defineInRange("enderSpellPower", defaults.enderSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideBloodSpellPower = BUILDER.define("overrideBloodSpellPower", defaults.overrideBloodSpellPower);
        ModConfigSpec.DoubleValue bloodSpellPower = BUILDER.defineInRange("bloodSpellPower", defaults.bloodSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideNatureSpellPower = BUILDER.define("overrideNatureSpellPower", defaults.overrideNatureSpellPower);
        ModConfigSpec.DoubleValue natureSpellPower = BUILDER.defineInRange("natureSpellPower", defaults.natureSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSpiritSpellPower = BUILDER.define("overrideSpiritSpellPower", defaults.overrideSpiritSpellPower);
        ModConfigSpec.DoubleValue spiritSpellPower = BUILDER.defineInRange("spiritSpellPower", defaults.spiritSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSymmetrySpellPower = BUILDER.define("overrideSymmetrySpellPower", defaults.overrideSymmetrySpellPower);
        ModConfigSpec.DoubleValue symmetrySpellPower = BUILDER.defineInRange("symmetrySpellPower", defaults.symmetrySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideAquaSpellPower = BUILDER.define("overrideAquaSpellPower", defaults.overrideAquaSpellPower);
        ModConfigSpec.DoubleValue aquaSpellPower = BUILDER.defineInRange("aquaSpellPower", defaults.aquaSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideHolySpellPower = BUILDER.define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ModConfigSpec.DoubleValue holySpellPower = BUILDER.defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEvocationSpellPower = BUILDER.define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ModConfigSpec.DoubleValue evocationSpellPower = BUILDER.defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSoundSpellPower = BUILDER.define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ModConfigSpec.DoubleValue soundSpellPower = BUILDER.defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideGeoSpellPower = BUILDER.define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        ModConfigSpec.DoubleValue geoSpellPower = BUILDER.defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);

        // The argument order must match the DynamicArmorPieceEntry components exactly.
        // Neighbouring values share a type, so a swap still compiles and quietly sends settings to
        // the wrong field. The entryN key itself is only used in the duplicate warning.
        CUSTOM_ARMOR_PIECES.put("entry" + index, new DynamicArmorPieceEntry(
                itemId,
                enabled,
                overrideArmor,
                armorValue,
                overrideArmorToughness,
                armorToughness,
                overrideMaxMana,
                maxMana,
                overrideSpellPower,
                spellPower,
                overrideFireSpellPower,
                fireSpellPower,
                overrideIceSpellPower,
                iceSpellPower,
                overrideLightningSpellPower,
                lightningSpellPower,
                overrideEnderSpellPower,
                enderSpellPower,
                overrideBloodSpellPower,
                bloodSpellPower,
                overrideNatureSpellPower,
                natureSpellPower,
                overrideSpiritSpellPower,
                spiritSpellPower,
                overrideSymmetrySpellPower,
                symmetrySpellPower,
                overrideAquaSpellPower,
                aquaSpellPower,
                overrideHolySpellPower,
                holySpellPower,
                overrideEvocationSpellPower,
                evocationSpellPower,
                overrideSoundSpellPower,
                soundSpellPower,
                overrideGeoSpellPower,
                geoSpellPower
        ));

        // Returns to the root level, so the next slot, or the build below, starts from the top of
        // the config tree.
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Built after every set and slot is defined, because initializers run top to bottom; anything
     * defined on the builder after this call would have no place in SPEC.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Defines one set's section at armorBalance.category.key, seeded from the preset, then wraps
     * the handles in an ArmorSetOverrideConfig and indexes it by armorKey. For IGNITIUM the
     * section is armorBalance.cataclysm.ignitium, found later as cataclysm:ignitium. A second call
     * with the same armorKey but another path would replace the earlier map entry, while both
     * sections stay in the file.
     */
    private static ArmorSetOverrideConfig registerArmorSet(String armorKey, String category, String key, ArmorDefaults defaults) {
        // Three levels pushed here are matched by the three pops before the holder is built.
        BUILDER.push("armorBalance");
        BUILDER.push(category);
        BUILDER.push(key);

        // The master switch is copied into the record next to the individual override flags and
        // does not clear them.
        ModConfigSpec.BooleanValue enabled = BUILDER
                .comment("If true, overrides this armor set attributes. If false, keeps original mod defaults.")
                .define("enabled", defaults.enabled);

        ModConfigSpec.BooleanValue overrideArmor = BUILDER
                .comment("If true, overrides base armor points for each armor piece.")
                .define("overrideArmor", defaults.overrideArmor);
        // Helmet, chestplate, leggings and boots each get their own value, unlike the single
        // armorValue of a custom slot, while toughness below is one value for all pieces.
        ModConfigSpec.DoubleValue armorHelmet = BUILDER
                .comment("Final armor value for helmet piece.")
                .defineInRange("armorHelmet", defaults.armorHelmet, -1024.0, 1024.0);
        ModConfigSpec.DoubleValue armorChestplate = BUILDER
                .comment("Final armor value for chestplate piece.")
                .defineInRange("armorChestplate", defaults.armorChestplate, -1024.0, 1024.0);
        ModConfigSpec.DoubleValue armorLeggings = BUILDER
                .comment("Final armor value for leggings piece.")
                .defineInRange("armorLeggings", defaults.armorLeggings, -1024.0, 1024.0);
        ModConfigSpec.DoubleValue armorBoots = BUILDER
                .comment("Final armor value for boots piece.")
                .defineInRange("armorBoots", defaults.armorBoots, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideArmorToughness = BUILDER
                .comment("If true, overrides armor toughness.")
                .define("overrideArmorToughness", defaults.overrideArmorToughness);
        ModConfigSpec.DoubleValue armorToughness = BUILDER
                .comment("Final armor toughness value for all pieces.")
                .defineInRange("armorToughness", defaults.armorToughness, -1024.0, 1024.0);

        ModConfigSpec.BooleanValue overrideMaxMana = BUILDER
                .comment("If true, overrides max mana bonus.")
                .define("overrideMaxMana", defaults.overrideMaxMana);
        ModConfigSpec.DoubleValue maxMana = BUILDER
                .comment("Max mana bonus per armor piece.")
                .defineInRange("maxMana", defaults.maxMana, -100000.0, 100000.0);

        ModConfigSpec.BooleanValue overrideSpellPower = BUILDER
                .comment("If true, overrides generic spell power bonus.")
                .define("overrideSpellPower", defaults.overrideSpellPower);
        ModConfigSpec.DoubleValue spellPower = BUILDER
                .comment("Generic Spell Power bonus as decimal (0.05 = 5%).")
                .defineInRange("spellPower", defaults.spellPower, -100.0, 100.0);

        // From here on, each school's override flag has no file comment and only its value
        // explains the decimal scale. The percentages in those comments are fixed text and need
        // not equal the preset default written beneath them; Ignitium's ice value, for example,
        // defaults to 0.0.
        ModConfigSpec.BooleanValue overrideFireSpellPower = BUILDER
                .define("overrideFireSpellPower", defaults.overrideFireSpellPower);
        ModConfigSpec.DoubleValue cfgFireSpellPower = BUILDER
                .comment("Fire Spell Power bonus as decimal (0.20 = 20%).")
                .defineInRange("fireSpellPower", defaults.fireSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideIceSpellPower = BUILDER
                .define("overrideIceSpellPower", defaults.overrideIceSpellPower);
        ModConfigSpec.DoubleValue cfgIceSpellPower = BUILDER
                .comment("Ice Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("iceSpellPower", defaults.iceSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideLightningSpellPower = BUILDER
                .define("overrideLightningSpellPower", defaults.overrideLightningSpellPower);
        ModConfigSpec.DoubleValue cfgLightningSpellPower = BUILDER
                .comment("Lightning Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("lightningSpellPower", defaults.lightningSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEnderSpellPower = BUILDER
                .define("overrideEnderSpellPower", defaults.overrideEnderSpellPower);
        ModConfigSpec.DoubleValue cfgEnderSpellPower = BUILDER
                .comment("Ender Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("enderSpellPower", defaults.enderSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideBloodSpellPower = BUILDER
                .define("overrideBloodSpellPower", defaults.overrideBloodSpellPower);
        ModConfigSpec.DoubleValue cfgBloodSpellPower = BUILDER
                .comment("Blood Spell Power bonus as decimal (0.20 = 20%).")
                .defineInRange("bloodSpellPower", defaults.bloodSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideNatureSpellPower = BUILDER
                .define("overrideNatureSpellPower", defaults.overrideNatureSpellPower);
        ModConfigSpec.DoubleValue cfgNatureSpellPower = BUILDER
                .comment("Nature Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("natureSpellPower", defaults.natureSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSpiritSpellPower = BUILDER
                .define("overrideSpiritSpellPower", defaults.overrideSpiritSpellPower);
        ModConfigSpec.DoubleValue cfgSpiritSpellPower = BUILDER
                .comment("Spirit Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("spiritSpellPower", defaults.spiritSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSymmetrySpellPower = BUILDER
                .define("overrideSymmetrySpellPower", defaults.overrideSymmetrySpellPower);
        ModConfigSpec.DoubleValue cfgSymmetrySpellPower = BUILDER
                .comment("Symmetry Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("symmetrySpellPower", defaults.symmetrySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideAquaSpellPower = BUILDER
                .define("overrideAquaSpellPower", defaults.overrideAquaSpellPower);
        ModConfigSpec.DoubleValue cfgAquaSpellPower = BUILDER
                .comment("Aqua Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("aquaSpellPower", defaults.aquaSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideHolySpellPower = BUILDER
                .define("overrideHolySpellPower", defaults.overrideHolySpellPower);
        ModConfigSpec.DoubleValue cfgHolySpellPower = BUILDER
                .comment("Holy Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("holySpellPower", defaults.holySpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideEvocationSpellPower = BUILDER
                .define("overrideEvocationSpellPower", defaults.overrideEvocationSpellPower);
        ModConfigSpec.DoubleValue cfgEvocationSpellPower = BUILDER
                .comment("Evocation Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("evocationSpellPower", defaults.evocationSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideSoundSpellPower = BUILDER
                .define("overrideSoundSpellPower", defaults.overrideSoundSpellPower);
        ModConfigSpec.DoubleValue cfgSoundSpellPower = BUILDER
                .comment("Sound Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("soundSpellPower", defaults.soundSpellPower, -100.0, 100.0);

        ModConfigSpec.BooleanValue overrideGeoSpellPower = BUILDER
                .define("overrideGeoSpellPower", defaults.overrideGeoSpellPower);
        ModConfigSpec.DoubleValue cfgGeoSpellPower = BUILDER
                .comment("Geo Spell Power bonus as decimal (0.10 = 10%).")
                .defineInRange("geoSpellPower", defaults.geoSpellPower, -100.0, 100.0);

        // The handles already exist at this point, so popping before building the holder loses
        // nothing and simply restores the root for the next set.
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();

        // The positional arguments follow the constructor's parameter order one for one. The
        // cfg-prefixed locals are the school values under another local name.
        ArmorSetOverrideConfig config = new ArmorSetOverrideConfig(
                enabled,
                overrideArmor,
                armorHelmet,
                armorChestplate,
                armorLeggings,
                armorBoots,
                overrideArmorToughness,
                armorToughness,
                overrideMaxMana,
                maxMana,
                overrideSpellPower,
                spellPower,
                overrideFireSpellPower,
                cfgFireSpellPower,
                overrideIceSpellPower,
                cfgIceSpellPower,
                overrideLightningSpellPower,
                cfgLightningSpellPower,
                overrideEnderSpellPower,
                cfgEnderSpellPower,
                overrideBloodSpellPower,
                cfgBloodSpellPower,
                overrideNatureSpellPower,
                cfgNatureSpellPower,
                overrideSpiritSpellPower,
                cfgSpiritSpellPower,
                overrideSymmetrySpellPower,
                cfgSymmetrySpellPower,
                overrideAquaSpellPower,
                cfgAquaSpellPower,
                overrideHolySpellPower,
                cfgHolySpellPower,
                overrideEvocationSpellPower,
                cfgEvocationSpellPower,
                overrideSoundSpellPower,
                cfgSoundSpellPower,
                overrideGeoSpellPower,
                cfgGeoSpellPower
        );
        // Putting the holder here is what makes the set reachable through getLocalArmorOverride
        // and the snapshot, and the caller gets back the same instance.
        ARMOR_SETS.put(armorKey, config);
        return config;
    }

    /**
     * Reads a fresh copy on every call, so a config reload shows up in the next call but not in
     * records already returned.
     */
    public static ArmorSetOverrideValues getIgnitium() {
        return IGNITIUM.read();
    }

    public static ArmorSetOverrideValues getCursium() {
        return CURSIUM.read();
    }

    /**
     * The key must be the namespaced set id such as cataclysm:ignitium, not the config path, and
     * an unknown key gives null instead of a preset.
     */
    public static ArmorSetOverrideValues getLocalArmorOverride(String armorKey) {
        ArmorSetOverrideConfig config = ARMOR_SETS.get(armorKey);
        return config == null ? null : config.read();
    }

    /**
     * Copies every registered set into a new map in registration order, with one read per set. The
     * returned map is separate from ARMOR_SETS, so changing it leaves the registry as it was.
     */
    public static Map<String, ArmorSetOverrideValues> getLocalArmorOverrideSnapshot() {
        Map<String, ArmorSetOverrideValues> snapshot = new LinkedHashMap<>();
        ARMOR_SETS.forEach((armorKey, config) -> snapshot.put(armorKey, config.read()));
        return snapshot;
    }

    /**
     * Builds the custom piece map keyed by the item id string. Blank or unparsable ids are
     * skipped. When two slots name the same item, the earlier slot, in entry1 to entry24 order, wins
     * and a warning is logged.
     */
    public static Map<String, DynamicArmorPieceValues> getLocalCustomArmorPieceSnapshot() {
        Map<String, DynamicArmorPieceValues> snapshot = new LinkedHashMap<>();
        CUSTOM_ARMOR_PIECES.forEach((entryKey, entry) -> {
            // The id is parsed anew on every snapshot, so an edited id takes effect on the next
            // call. A blank or unparsable id skips the slot with no warning.
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                return;
            }
            // Ids are compared in parsed form. 'othermod:mystic_helmet' and '
            // othermod:mystic_helmet ' therefore collide, and a bare 'mystic_helmet' becomes
            // minecraft:mystic_helmet. If entry3 and entry7 both name the helmet, entry3 is kept
            // and the warning names entry7.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom armor config '{}' duplicates existing custom armor id '{}'; keeping earlier values for sync snapshot.", entryKey, itemId);
                return;
            }
            // Disabled slots are still included, because enabled is one of the copied values and
            // not a filter.
            snapshot.put(itemId.toString(), entry.read());
        });
        return snapshot;
    }

    /**
     * Returns the first slot whose id matches, in slot order, or null if none matches. When ids
     * repeat, this picks the earlier slot, as the snapshot above does.
     */
    public static DynamicArmorPieceValues getLocalCustomArmorPieceOverride(ResourceLocation itemId) {
        // Scans all 24 slots in order and parses each one on every call. A null itemId never
        // equals a parsed id, so it yields null.
        for (DynamicArmorPieceEntry entry : CUSTOM_ARMOR_PIECES.values()) {
            ResourceLocation configuredId = entry.parseItemId();
            // Blank and malformed ids parse to null and are passed over here, as in the snapshot,
            // and the match ignores enabled.
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.read();
            }
        }
        return null;
    }

    /**
     * A plain copy of one slot's settings at read time. Its component order matches
     * DynamicArmorPieceEntry and must stay in step with that record's read().
     */
    public record DynamicArmorPieceValues(
            boolean enabled,
            boolean overrideArmor,
            double armorValue,
            boolean overrideArmorToughness,
            double armorToughness,
            boolean overrideMaxMana,
            double maxMana,
            boolean overrideSpellPower,
            double spellPower,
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
            boolean overrideHolySpellPower,
            double holySpellPower,
            boolean overrideEvocationSpellPower,
            double evocationSpellPower,
            boolean overrideSoundSpellPower,
            double soundSpellPower,
            boolean overrideGeoSpellPower,
            double geoSpellPower
    ) {
    }

    /**
     * A plain copy of one set's settings, filled positionally by ArmorSetOverrideConfig.read(), so
     * its component order and that method's argument order have to change together.
     */
    public record ArmorSetOverrideValues(
            boolean enabled,
            boolean overrideArmor,
            double armorHelmet,
            double armorChestplate,
            double armorLeggings,
            double armorBoots,
            boolean overrideArmorToughness,
            double armorToughness,
            boolean overrideMaxMana,
            double maxMana,
            boolean overrideSpellPower,
            double spellPower,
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
            boolean overrideHolySpellPower,
            double holySpellPower,
            boolean overrideEvocationSpellPower,
            double evocationSpellPower,
            boolean overrideSoundSpellPower,
            double soundSpellPower,
            boolean overrideGeoSpellPower,
            double geoSpellPower
    ) {
    }

    /**
     * Holds the live config handles of one set. The public final fields allow direct access to
     * single values, while the getters above go through read().
     */
    public static class ArmorSetOverrideConfig {
        public final ModConfigSpec.BooleanValue enabled;
        public final ModConfigSpec.BooleanValue overrideArmor;
        public final ModConfigSpec.DoubleValue armorHelmet;
        public final ModConfigSpec.DoubleValue armorChestplate;
        public final ModConfigSpec.DoubleValue armorLeggings;
        public final ModConfigSpec.DoubleValue armorBoots;

        public final ModConfigSpec.BooleanValue overrideArmorToughness;
        public final ModConfigSpec.DoubleValue armorToughness;

        public final ModConfigSpec.BooleanValue overrideMaxMana;
        public final ModConfigSpec.DoubleValue maxMana;

        public final ModConfigSpec.BooleanValue overrideSpellPower;
        public final ModConfigSpec.DoubleValue spellPower;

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

        public final ModConfigSpec.BooleanValue overrideHolySpellPower;
        public final ModConfigSpec.DoubleValue holySpellPower;

        public final ModConfigSpec.BooleanValue overrideEvocationSpellPower;
        public final ModConfigSpec.DoubleValue evocationSpellPower;

        public final ModConfigSpec.BooleanValue overrideSoundSpellPower;
        public final ModConfigSpec.DoubleValue soundSpellPower;

        public final ModConfigSpec.BooleanValue overrideGeoSpellPower;
        public final ModConfigSpec.DoubleValue geoSpellPower;

        /**
         * Stores each handle as given, with no checks, so a null argument only surfaces when
         * read() calls get on it.
         */
        public ArmorSetOverrideConfig(
                ModConfigSpec.BooleanValue enabled,
                ModConfigSpec.BooleanValue overrideArmor,
                ModConfigSpec.DoubleValue armorHelmet,
                ModConfigSpec.DoubleValue armorChestplate,
                ModConfigSpec.DoubleValue armorLeggings,
                ModConfigSpec.DoubleValue armorBoots,
                ModConfigSpec.BooleanValue overrideArmorToughness,
                ModConfigSpec.DoubleValue armorToughness,
                ModConfigSpec.BooleanValue overrideMaxMana,
                ModConfigSpec.DoubleValue maxMana,
                ModConfigSpec.BooleanValue overrideSpellPower,
                ModConfigSpec.DoubleValue spellPower,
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
                ModConfigSpec.BooleanValue overrideHolySpellPower,
                ModConfigSpec.DoubleValue holySpellPower,
                ModConfigSpec.BooleanValue overrideEvocationSpellPower,
                ModConfigSpec.DoubleValue evocationSpellPower,
                ModConfigSpec.BooleanValue overrideSoundSpellPower,
                ModConfigSpec.DoubleValue soundSpellPower,
                ModConfigSpec.BooleanValue overrideGeoSpellPower,
                ModConfigSpec.DoubleValue geoSpellPower
        ) {
            this.enabled = enabled;
            this.overrideArmor = overrideArmor;
            this.armorHelmet = armorHelmet;
            this.armorChestplate = armorChestplate;
            this.armorLeggings = armorLeggings;
            this.armorBoots = armorBoots;
            this.overrideArmorToughness = overrideArmorToughness;
            this.armorToughness = armorToughness;
            this.overrideMaxMana = overrideMaxMana;
            this.maxMana = maxMana;
            this.overrideSpellPower = overrideSpellPower;
            this.spellPower = spellPower;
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
            this.overrideHolySpellPower = overrideHolySpellPower;
            this.holySpellPower = holySpellPower;
            this.overrideEvocationSpellPower = overrideEvocationSpellPower;
            this.evocationSpellPower = evocationSpellPower;
            this.overrideSoundSpellPower = overrideSoundSpellPower;
            this.soundSpellPower = soundSpellPower;
            this.overrideGeoSpellPower = overrideGeoSpellPower;
            this.geoSpellPower = geoSpellPower;
        }

        /**
         * Calls get on each handle in turn, so the record reflects what is loaded at this moment.
         * get fails while the spec is not yet loaded, so this belongs after config loading.
         */
        public ArmorSetOverrideValues read() {
            return new ArmorSetOverrideValues(
                    enabled.get(),
                    overrideArmor.get(),
                    armorHelmet.get(),
                    armorChestplate.get(),
                    armorLeggings.get(),
                    armorBoots.get(),
                    overrideArmorToughness.get(),
                    armorToughness.get(),
                    overrideMaxMana.get(),
                    maxMana.get(),
                    overrideSpellPower.get(),
                    spellPower.get(),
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
                    overrideHolySpellPower.get(),
                    holySpellPower.get(),
                    overrideEvocationSpellPower.get(),
                    evocationSpellPower.get(),
                    overrideSoundSpellPower.get(),
                    soundSpellPower.get(),
                    overrideGeoSpellPower.get(),
                    geoSpellPower.get()
            );
        }
    }

    /**
     * Enables the set with max mana 200, generic spell power 0.05 and fire spell power 0.2. The
     * armor and toughness flags stay false, so those attributes keep their original values.
     */
    private static ArmorDefaults legacyIgnitiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideFireSpellPower = true;
        defaults.fireSpellPower = 0.2;
        return defaults;
    }

    /**
     * Same mana and generic spell power as the Ignitium preset, but with two schools instead of
     * fire: ice and symmetry at 0.1 each.
     */
    private static ArmorDefaults legacyCursiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideIceSpellPower = true;
        defaults.iceSpellPower = 0.1;
        defaults.overrideSymmetrySpellPower = true;
        defaults.symmetrySpellPower = 0.1;
        return defaults;
    }

    /**
     * Same base as the Ignitium preset, with blood spell power at 0.2 in place of fire.
     */
    private static ArmorDefaults legacyCrystallizedBloodDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideBloodSpellPower = true;
        defaults.bloodSpellPower = 0.2;
        return defaults;
    }

    /**
     * Mana 200 and spell power 0.05, plus lightning and aqua at 0.1 each, with no armor or
     * toughness override.
     */
    private static ArmorDefaults ceraniumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideLightningSpellPower = true;
        defaults.lightningSpellPower = 0.1;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.1;
        return defaults;
    }

    /**
     * Mana 200 and spell power 0.05, plus ender and aqua at 0.1 each.
     */
    private static ArmorDefaults abyssiumDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 200;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        defaults.overrideEnderSpellPower = true;
        defaults.enderSpellPower = 0.1;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.1;
        return defaults;
    }

    /**
     * Sets only enabled and mana 125. Despite the near-identical name, this is not
     * darkMetalBattleMageDefaults, which also presets armor, toughness, spell power and one
     * school.
     */
    private static ArmorDefaults darkMetalBattlemageDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 125;
        return defaults;
    }

    /**
     * Armor-only preset: helmet 4, chestplate 10, leggings 7, boots 3 and toughness 5, while mana
     * and every spell power flag stay false.
     */
    private static ArmorDefaults darkMetalArmorDefaults() {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideArmor = true;
        defaults.armorHelmet = 4.0;
        defaults.armorChestplate = 10.0;
        defaults.armorLeggings = 7.0;
        defaults.armorBoots = 3.0;
        defaults.overrideArmorToughness = true;
        defaults.armorToughness = 5.0;
        return defaults;
    }
    /**
     * Shared preset for the school-themed sets, built from the dark metal armor numbers plus mana
     * 125 and spell power 0.05, then one school at 0.1. For ICE, applyElementDefault sets
     * overrideIceSpellPower to true and iceSpellPower to 0.1, and every other school stays off at
     * 0.0.
     */
    private static ArmorDefaults darkMetalBattleMageDefaults(ElementSchool elementSchool) {
        ArmorDefaults defaults = emptyDefaults();
        defaults.enabled = true;
        defaults.overrideArmor = true;
        defaults.armorHelmet = 4.0;
        defaults.armorChestplate = 10.0;
        defaults.armorLeggings = 7.0;
        defaults.armorBoots = 3.0;
        defaults.overrideArmorToughness = true;
        defaults.armorToughness = 5.0;
        defaults.overrideMaxMana = true;
        defaults.maxMana = 125;
        defaults.overrideSpellPower = true;
        defaults.spellPower = 0.05;
        // Applied last and touches only the chosen school, never armor, mana or generic spell
        // power.
        applyElementDefault(defaults, elementSchool, 0.1);
        return defaults;
    }

    /**
     * Turns on the flag and value for exactly one school and leaves the rest as they were. Every
     * enum constant has a case, but this switch statement has no default, so a constant added
     * without a case would pass through silently and leave the preset with no school bonus.
     */
    private static void applyElementDefault(ArmorDefaults defaults, ElementSchool elementSchool, double value) {
        switch (elementSchool) {
            case FIRE -> {
                defaults.overrideFireSpellPower = true;
                defaults.fireSpellPower = value;
            }
            case ICE -> {
                defaults.overrideIceSpellPower = true;
                defaults.iceSpellPower = value;
            }
            case LIGHTNING -> {
                defaults.overrideLightningSpellPower = true;
                defaults.lightningSpellPower = value;
            }
            case ENDER -> {
                defaults.overrideEnderSpellPower = true;
                defaults.enderSpellPower = value;
            }
            case BLOOD -> {
                defaults.overrideBloodSpellPower = true;
                defaults.bloodSpellPower = value;
            }
            case NATURE -> {
                defaults.overrideNatureSpellPower = true;
                defaults.natureSpellPower = value;
            }
            case SPIRIT -> {
                defaults.overrideSpiritSpellPower = true;
                defaults.spiritSpellPower = value;
            }
            case SYMMETRY -> {
                defaults.overrideSymmetrySpellPower = true;
                defaults.symmetrySpellPower = value;
            }
            case AQUA -> {
                defaults.overrideAquaSpellPower = true;
                defaults.aquaSpellPower = value;
            }
            case HOLY -> {
                defaults.overrideHolySpellPower = true;
                defaults.holySpellPower = value;
            }
            case EVOCATION -> {
                defaults.overrideEvocationSpellPower = true;
                defaults.evocationSpellPower = value;
            }
            case SOUND -> {
                defaults.overrideSoundSpellPower = true;
                defaults.soundSpellPower = value;
            }
            case GEO -> {
                defaults.overrideGeoSpellPower = true;
                defaults.geoSpellPower = value;
            }
        }
    }

    /**
     * Selects which school field applyElementDefault writes. It is private, used only as an
     * argument to the preset helpers, and never appears in the config file.
     */
    private enum ElementSchool {
        FIRE,
        ICE,
        LIGHTNING,
        ENDER,
        BLOOD,
        NATURE,
        SPIRIT,
        SYMMETRY,
        AQUA,
        HOLY,
        EVOCATION,
        SOUND,
        GEO
    }

    /**
     * Returns a preset with every number at 0.0 and, through Java's field defaults, every flag
     * false, including enabled. Each other preset starts from it and turns on only what it needs.
     */
    private static ArmorDefaults emptyDefaults() {
        ArmorDefaults defaults = new ArmorDefaults();
        defaults.armorHelmet = 0.0;
        defaults.armorChestplate = 0.0;
        defaults.armorLeggings = 0.0;
        defaults.armorBoots = 0.0;
        defaults.armorToughness = 0.0;
        defaults.maxMana = 0.0;
        defaults.spellPower = 0.0;
        defaults.fireSpellPower = 0.0;
        defaults.iceSpellPower = 0.0;
        defaults.lightningSpellPower = 0.0;
        defaults.enderSpellPower = 0.0;
        defaults.bloodSpellPower = 0.0;
        defaults.natureSpellPower = 0.0;
        defaults.spiritSpellPower = 0.0;
        defaults.symmetrySpellPower = 0.0;
        defaults.aquaSpellPower = 0.0;
        defaults.holySpellPower = 0.0;
        defaults.evocationSpellPower = 0.0;
        defaults.soundSpellPower = 0.0;
        defaults.geoSpellPower = 0.0;
        return defaults;
    }

    /**
     * A mutable scratch holder, passed only to the register methods while the spec is being
     * defined. Its fields become the define defaults, and it is not kept afterwards.
     */
    private static class ArmorDefaults {
        /**
         * Default for the set or slot master switch, false unless a preset sets it.
         */
        boolean enabled;

        boolean overrideArmor;
        double armorHelmet;
        double armorChestplate;
        double armorLeggings;
        double armorBoots;

        boolean overrideArmorToughness;
        double armorToughness;

        boolean overrideMaxMana;
        double maxMana;

        boolean overrideSpellPower;
        double spellPower;

        boolean overrideFireSpellPower;
        double fireSpellPower;

        boolean overrideIceSpellPower;
        double iceSpellPower;

        boolean overrideLightningSpellPower;
        double lightningSpellPower;

        boolean overrideEnderSpellPower;
        double enderSpellPower;

        boolean overrideBloodSpellPower;
        double bloodSpellPower;

        boolean overrideNatureSpellPower;
        double natureSpellPower;

        boolean overrideSpiritSpellPower;
        double spiritSpellPower;

        boolean overrideSymmetrySpellPower;
        double symmetrySpellPower;

        boolean overrideAquaSpellPower;
        double aquaSpellPower;

        boolean overrideHolySpellPower;
        double holySpellPower;

        boolean overrideEvocationSpellPower;
        double evocationSpellPower;

        boolean overrideSoundSpellPower;
        double soundSpellPower;

        boolean overrideGeoSpellPower;
        double geoSpellPower;
    }

    /**
     * Per-slot counterpart of ArmorSetOverrideConfig, holding the raw item id handle beside the
     * value handles. It is private, so callers outside this class only ever see
     * DynamicArmorPieceValues.
     */
    private record DynamicArmorPieceEntry(
            ModConfigSpec.ConfigValue<String> itemId,
            ModConfigSpec.BooleanValue enabled,
            ModConfigSpec.BooleanValue overrideArmor,
            ModConfigSpec.DoubleValue armorValue,
            ModConfigSpec.BooleanValue overrideArmorToughness,
            ModConfigSpec.DoubleValue armorToughness,
            ModConfigSpec.BooleanValue overrideMaxMana,
            ModConfigSpec.DoubleValue maxMana,
            ModConfigSpec.BooleanValue overrideSpellPower,
            ModConfigSpec.DoubleValue spellPower,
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
            ModConfigSpec.BooleanValue overrideHolySpellPower,
            ModConfigSpec.DoubleValue holySpellPower,
            ModConfigSpec.BooleanValue overrideEvocationSpellPower,
            ModConfigSpec.DoubleValue evocationSpellPower,
            ModConfigSpec.BooleanValue overrideSoundSpellPower,
            ModConfigSpec.DoubleValue soundSpellPower,
            ModConfigSpec.BooleanValue overrideGeoSpellPower,
            ModConfigSpec.DoubleValue geoSpellPower
    ) {
        // Turns the stored text into an item id, or returns null when the slot is blank or the
        // text does not parse.
        private ResourceLocation parseItemId() {
            // Trimming lets ' othermod:mystic_helmet ' work and makes a value of only spaces count
            // as empty.
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }
            // Parse failures, such as 'OtherMod:Helmet' with upper-case letters that ids do not
            // allow, become null, so one bad slot never breaks the snapshot or the lookup.
            try {
                return ResourceLocation.parse(raw);
            } catch (IllegalArgumentException | ResourceLocationException exception) {
                return null;
            }
        }

        // The same positional copy as ArmorSetOverrideConfig.read(), except that the item id is
        // left out. Callers get the id from the snapshot key or already hold it as their lookup
        // argument.
        private DynamicArmorPieceValues read() {
            return new DynamicArmorPieceValues(
                    enabled.get(),
                    overrideArmor.get(),
                    armorValue.get(),
                    overrideArmorToughness.get(),
                    armorToughness.get(),
                    overrideMaxMana.get(),
                    maxMana.get(),
                    overrideSpellPower.get(),
                    spellPower.get(),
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
                    overrideHolySpellPower.get(),
                    holySpellPower.get(),
                    overrideEvocationSpellPower.get(),
                    evocationSpellPower.get(),
                    overrideSoundSpellPower.get(),
                    soundSpellPower.get(),
                    overrideGeoSpellPower.get(),
                    geoSpellPower.get()
            );
        }
    }
}
