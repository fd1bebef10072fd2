/*
 * Collects general gameplay switches and limits into one NeoForge ModConfigSpec. Every field below
 * is defined in turn on the single shared BUILDER, and SPEC is produced from it last, so the order
 * of the fields is the order of the entries in the spec. The public value fields are the handles
 * through which each setting is read, while SPEC is the object handed to the config system.
 * Booleans toggle behavior, integer entries cap counts, and double entries carry percentages.
 */
package com.lanraria.somakespells.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    /**
     * Private and shared by every field in this class; it accumulates each define call until build
     * runs at the bottom.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * The string passed to define is the key written in the config file, so renaming it leaves
     * existing files' stored values unmatched; the second argument is the default used when the
     * key is absent.
     */
    public static final ModConfigSpec.BooleanValue REMOVE_CHARGE_SPEED_BOOST = BUILDER
            .comment("If true, removes the Movement Speed bonus from Iron's Spells 'n Spellbooks Charge effect while keeping its other bonuses intact.")
            .define("removeChargeSpeedBoost", false);

    public static final ModConfigSpec.BooleanValue ENABLE_SPELL_LOCK_SYSTEM = BUILDER
            .comment("If true, players must learn spells (via /lanraria learn or other means) before using them. If false, all spells are unlocked by default.")
            .define("enableSpellLockSystem", false);

    public static final ModConfigSpec.BooleanValue ENABLE_SACRED_PHOENIX_BLESSING = BUILDER
            .comment("Startup-only toggle for the Sacred Phoenix Blessing spell. When false, the spell and its support registries do not exist and it is absent from commands such as /cast. Restart the game after changing this value.")
            .define("enableSacredPhoenixBlessing", false);

    /**
     * defineInRange bounds the accepted value from 1 to Integer.MAX_VALUE, so zero or a negative
     * limit falls outside the range, while the default of 10 sits inside it.
     */
    public static final ModConfigSpec.IntValue FAMILIAR_LIMIT = BUILDER
            .comment("The maximum number of familiars a player can tame from the Alshanex Familiars mod (if installed). Default is 10.")
            .defineInRange("familiarLimit", 10, 1, Integer.MAX_VALUE);

    /**
     * Unlike most switches here this one defaults to true, so the blocking is active unless a file
     * sets it to false.
     */
    public static final ModConfigSpec.BooleanValue DISABLE_KRAMPUS_ITEM_STEAL = BUILDER
            .comment("If true, Krampus and Krampus Henchman from Born in Chaos can no longer disarm players (item steal/drop is blocked).")
            .define("disableKrampusItemSteal", true);

    public static final ModConfigSpec.BooleanValue ENABLE_MISSIONARY_RAIN = BUILDER
            .comment("If true, Missionary and Missionary Raider from Born in Chaos can force rain again. If false, only their forced rain is blocked and natural weather still works normally.")
            .define("enableMissionaryRain", false);

    /**
     * Both necklace entries share the same shape, a default of 100 and a lowest accepted value of
     * 1, so a necklace cannot be configured with zero charges.
     */
    public static final ModConfigSpec.IntValue SOUL_FIRE_NECKLACE_MAX_CHARGES = BUILDER
            .comment("Maximum charges for the Soul Fire Necklace.")
            .defineInRange("soulFireNecklaceMaxCharges", 100, 1, Integer.MAX_VALUE);

    public static final ModConfigSpec.IntValue INFERNAL_FIRE_NECKLACE_MAX_CHARGES = BUILDER
            .comment("Maximum charges for the Infernal Fire Necklace.")
            .defineInRange("infernalFireNecklaceMaxCharges", 100, 1, Integer.MAX_VALUE);

    /**
     * Percent values, not fractions: the default 20.0 stands for twenty percent, and the range
     * allows 0.0 up to 1000.0.
     */
    public static final ModConfigSpec.DoubleValue SOUL_FIRE_BASE_DAMAGE_BONUS_PERCENT = BUILDER
            .comment("Base bonus damage percent applied to supported Fire spells while Soul Fire mode is active.")
            .defineInRange("soulFireBaseDamageBonusPercent", 20.0, 0.0, 1000.0);

    /**
     * Defaults to 30.0, ten points above the Soul Fire default, within the same 0.0 to 1000.0
     * range.
     */
    public static final ModConfigSpec.DoubleValue INFERNAL_FIRE_BASE_DAMAGE_BONUS_PERCENT = BUILDER
            .comment("Base bonus damage percent applied to supported Fire spells while Infernal Fire mode is active.")
            .defineInRange("infernalFireBaseDamageBonusPercent", 30.0, 0.0, 1000.0);

    public static final ModConfigSpec.BooleanValue STAFFS_USE_LEGACY_OFFHAND = BUILDER
            .comment("If true, all Iron's Spellbooks staffs apply their held attributes in the off hand like the legacy behavior. If false, staffs keep the current main hand behavior.")
            .define("staffsUseLegacyOffhand", false);

    public static final ModConfigSpec.BooleanValue DISABLE_SOUL_BREAKER_BONUS_SOUL_DAMAGE = BUILDER
            .comment("If true, Soul Breaker from ISS: Magic From The East no longer deals its bonus soul damage on hit, including Inner Impact scaling.")
            .define("disableSoulBreakerBonusSoulDamage", false);

    public static final ModConfigSpec.BooleanValue DISABLE_CUSTODIA_CAELI_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Custodia Caeli can no longer be crafted and will no longer appear in loot sources such as chests.")
            .define("disableCustodiaCaeliCraftingAndLooting", false);

    public static final ModConfigSpec.BooleanValue DISABLE_JINGLE_BELL_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Jingle Bell can no longer be crafted and will no longer appear in loot sources such as chests.")
            .define("disableJingleBellCraftingAndLooting", false);

    public static final ModConfigSpec.BooleanValue DISABLE_WITHERED_ROSE_SPELLS_CRAFTING_AND_LOOTING = BUILDER
            .comment("If true, Withered Rose Vortex and Funeral Bloom can no longer be crafted and will no longer appear in loot sources such as chests. The Rose's Secret always remains exclusive to the Withered Rose Staff.")
            .define("disableWitheredRoseSpellsCraftingAndLooting", false);

    public static final ModConfigSpec.BooleanValue ENABLE_WITHERED_ROSE_VORTEX_BUFF = BUILDER
            .comment("If true, Withered Rose Vortex uses its buffed values: shorter cast time and cooldown, lower mana cost, more pulse damage and a longer lifetime.")
            .define("enableWitheredRoseVortexBuff", false);

    /**
     * Defaults to true, as does the Scorn entry below, so both items stay hidden unless the file
     * says otherwise.
     */
    public static final ModConfigSpec.BooleanValue HIDE_CENTAURI_FROM_CREATIVE_TAB = BUILDER
            .comment("If true, Centauri is hidden from the Lanraria Spells creative tab.")
            .define("hideCentauriFromCreativeTab", true);

    public static final ModConfigSpec.BooleanValue HIDE_SCORN_FROM_CREATIVE_TAB = BUILDER
            .comment("If true, Scorn is hidden from the Lanraria Spells creative tab.")
            .define("hideScornFromCreativeTab", true);

    /**
     * Must remain the last field: static fields initialize top to bottom, so placing it here
     * guarantees every define above has run before build creates the spec; a field declared below
     * it would be defined on the builder only after the spec already exists.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();
}
