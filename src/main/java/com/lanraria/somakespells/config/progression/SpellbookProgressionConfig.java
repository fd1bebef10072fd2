/*
 * Defines a NeoForge config spec that holds, for each spellbook family, two tiers of progression
 * requirements: casts, conditional kills, and kill counts for a target mob and a final mob. Each
 * family constant is built at class load through registerFamily, which nests a section per family
 * and per tier in one shared builder and records the family in an ordered map. SPEC is built only
 * after all families are registered. Callers look a family up with getFamily and ask it for a
 * tier's values, which are re-read from the config on each call, with mob ids normalized and,
 * without Born in Chaos, mapped to vanilla ids. migrateLegacyMobIds rewrites stored ids in place,
 * and validateMobIds logs ids missing from the entity registry.
 */
package com.lanraria.somakespells.config.progression;

import com.mojang.logging.LogUtils;
import com.lanraria.somakespells.compat.BornInChaosCompat;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

public class SpellbookProgressionConfig {
    /**
     * Used only to report mob ids that fail validation.
     */
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Shared by every registerFamily and registerTier call, so each push and pop must stay
     * balanced; otherwise later families would be nested under the wrong section.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * Keyed by family key. A LinkedHashMap keeps insertion order, so migration and validation walk
     * families in declaration order and logged errors follow that order.
     */
    private static final Map<String, FamilyProgressionConfig> FAMILIES = new LinkedHashMap<>();

    /**
     * Static fields initialize in textual order, so BUILDER and FAMILIES must stay declared above
     * these constants. The default arguments are, in order: casts, conditional kills, target mob,
     * its kill count, final mob, its kill count. Here tier 1 asks for 120 casts, 50 conditional
     * kills, 25 blazes and one pyromancer.
     */
    public static final FamilyProgressionConfig BURNING_MAGMA = registerFamily(
            "burning_magma",
            "Burning Magma",
            new TierProgressionDefaults(120, 50, "minecraft:blaze", 25, "irons_spellbooks:pyromancer", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:ignited_berserker", 20, "cataclysm:ignis", 1)
    );

    public static final FamilyProgressionConfig TIDEBOUND = registerFamily(
            "tidebound",
            "Tidebound",
            new TierProgressionDefaults(120, 50, "minecraft:guardian", 25, "minecraft:elder_guardian", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:hippocamtus", 20, "cataclysm:scylla", 1)
    );

    public static final FamilyProgressionConfig STARLESS_GRIMOIRE = registerFamily(
            "starless_grimoire",
            "Starless Grimoire",
            new TierProgressionDefaults(120, 25, "minecraft:enderman", 5, "minecraft:shulker", 1),
            new TierProgressionDefaults(280, 60, "minecraft:shulker", 8, "minecraft:warden", 1)
    );

    public static final FamilyProgressionConfig VOIDBOUND_CODEX = registerFamily(
            "voidbound_codex",
            "Voidbound Codex",
            new TierProgressionDefaults(120, 50, "minecraft:enderman", 25, "born_in_chaos_v1:phantom_creeper", 1),
            new TierProgressionDefaults(280, 100, "cataclysm:endermaptera", 20, "cataclysm:ender_guardian", 1)
    );

    /**
     * These defaults use the older Born in Chaos ids, and read() normalizes them. With the mod
     * absent, the final mob resolves to minecraft:vindicator in tier 1 and to minecraft:ravager in
     * tier 2, and each still needs 5 kills.
     */
    public static final FamilyProgressionConfig INVOKER_CANON = registerFamily(
            "invoker_canon",
            "Invoker Canon",
            new TierProgressionDefaults(120, 50, "minecraft:pillager", 25, "born_in_chaos_v1:missioner", 5),
            new TierProgressionDefaults(280, 100, "minecraft:evoker", 20, "born_in_chaos_v1:lifestealer", 5)
    );

    public static final FamilyProgressionConfig DAWNLIT_GOSPEL = registerFamily(
            "dawnlit_gospel",
            "Dawnlit Gospel",
            new TierProgressionDefaults(120, 50, "minecraft:zombie", 25, "irons_spellbooks:priest", 1),
            new TierProgressionDefaults(280, 100, "minecraft:zombie", 50, "irons_spellbooks:priest", 5)
    );

    public static final FamilyProgressionConfig FROSTVEIN_CODEX = registerFamily(
            "frostvein_codex",
            "Frostvein Codex",
            new TierProgressionDefaults(120, 20, "minecraft:stray", 5, "minecraft:polar_bear", 1),
            new TierProgressionDefaults(280, 50, "minecraft:stray", 12, "minecraft:polar_bear", 5)
    );

    public static final FamilyProgressionConfig STORMCALLER_LEXICON = registerFamily(
            "stormcaller_lexicon",
            "Stormcaller Lexicon",
            new TierProgressionDefaults(120, 50, "minecraft:creeper", 25, "minecraft:breeze", 5),
            new TierProgressionDefaults(280, 100, "minecraft:creeper", 50, "cataclysm:scylla", 1)
    );

    public static final FamilyProgressionConfig VERDANT_TESTAMENT = registerFamily(
            "verdant_testament",
            "Verdant Testament",
            new TierProgressionDefaults(120, 50, "minecraft:cave_spider", 25, "minecraft:bogged", 1),
            new TierProgressionDefaults(280, 100, "minecraft:cave_spider", 50, "cataclysm:amethyst_crab", 1)
    );

    /**
     * normalizeMobId has no rename for bloody_gadfly, but without Born in Chaos resolveMobId turns
     * it into minecraft:cave_spider. That applies to both tier 1's final mob and tier 2's target
     * mob.
     */
    public static final FamilyProgressionConfig SANGUINE_TESTAMENT = registerFamily(
            "sanguine_testament",
            "Sanguine Testament",
            new TierProgressionDefaults(120, 50, "minecraft:bat", 25, "born_in_chaos_v1:bloody_gadfly", 5),
            new TierProgressionDefaults(280, 100, "born_in_chaos_v1:bloody_gadfly", 20, "irons_spellbooks:dead_king", 1)
    );

    public static final FamilyProgressionConfig SOULLIT_TESTAMENT = registerFamily(
            "soullit_testament",
            "Soullit Testament",
            new TierProgressionDefaults(120, 20, "minecraft:phantom", 5, "minecraft:vex", 1),
            new TierProgressionDefaults(280, 50, "minecraft:ghast", 8, "minecraft:wither_skeleton", 10)
    );

    public static final FamilyProgressionConfig AXIOMATIC_CODEX = registerFamily(
            "axiomatic_codex",
            "Axiomatic Codex",
            new TierProgressionDefaults(120, 25, "minecraft:phantom", 5, "minecraft:enderman", 1),
            new TierProgressionDefaults(280, 60, "minecraft:enderman", 8, "minecraft:warden", 1)
    );

    public static final FamilyProgressionConfig STONEHEART_CODEX = registerFamily(
            "stoneheart_codex",
            "Stoneheart Codex",
            new TierProgressionDefaults(120, 25, "minecraft:iron_golem", 3, "minecraft:ravager", 1),
            new TierProgressionDefaults(280, 60, "minecraft:iron_golem", 8, "minecraft:ravager", 2)
    );

    public static final FamilyProgressionConfig RESONANCE_CANTICLE = registerFamily(
            "resonance_canticle",
            "Resonance Canticle",
            new TierProgressionDefaults(120, 25, "minecraft:bat", 12, "minecraft:warden", 1),
            new TierProgressionDefaults(280, 60, "minecraft:bat", 32, "minecraft:warden", 1)
    );

    /**
     * Built after every family has registered its values; moving this above the family constants
     * would produce a spec without them.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Wraps both tiers in a section named by key, so tier 1 casts for tidebound live at
     * tidebound.tier1.castsRequired. The returned object holds live config handles, not values.
     */
    private static FamilyProgressionConfig registerFamily(
            String key,
            String displayName,
            TierProgressionDefaults tier1Defaults,
            TierProgressionDefaults tier2Defaults
    ) {
        BUILDER.push(key);
        BUILDER.comment(displayName + " progression");
        TierProgressionConfig tier1 = registerTier("tier1", "Tier 1 progression", tier1Defaults);
        TierProgressionConfig tier2 = registerTier("tier2", "Tier 2 progression", tier2Defaults);
        BUILDER.pop();

        FamilyProgressionConfig config = new FamilyProgressionConfig(key, tier1, tier2);
        FAMILIES.put(key, config);
        return config;
    }

    /**
     * Defines six entries under a section named by key. Casts must be at least 1, while every kill
     * count may be 0. The mob id strings get no range or format check here; only validateMobIds
     * checks them later.
     */
    private static TierProgressionConfig registerTier(String key, String comment, TierProgressionDefaults defaults) {
        BUILDER.push(key);
        BUILDER.comment(comment);
        ModConfigSpec.IntValue castsRequired = BUILDER
                .comment("How many spell casts are required in this tier.")
                .defineInRange("castsRequired", defaults.castsRequired(), 1, Integer.MAX_VALUE);
        ModConfigSpec.IntValue conditionalKillsRequired = BUILDER
                .comment("How many conditional kills are required in this tier.")
                .defineInRange("conditionalKillsRequired", defaults.conditionalKillsRequired(), 0, Integer.MAX_VALUE);
        ModConfigSpec.ConfigValue<String> targetMobId = BUILDER
                .comment("Entity ID for the third objective target mob.")
                .define("targetMobId", defaults.targetMobId());
        ModConfigSpec.IntValue targetMobKillsRequired = BUILDER
                .comment("How many kills are required for the third objective target mob.")
                .defineInRange("targetMobKillsRequired", defaults.targetMobKillsRequired(), 0, Integer.MAX_VALUE);
        ModConfigSpec.ConfigValue<String> finalMobId = BUILDER
                .comment("Entity ID for the final objective target mob.")
                .define("finalMobId", defaults.finalMobId());
        ModConfigSpec.IntValue finalMobKillsRequired = BUILDER
                .comment("How many kills are required for the final objective target mob.")
                .defineInRange("finalMobKillsRequired", defaults.finalMobKillsRequired(), 0, Integer.MAX_VALUE);
        BUILDER.pop();

        return new TierProgressionConfig(
                castsRequired,
                conditionalKillsRequired,
                targetMobId,
                targetMobKillsRequired,
                finalMobId,
                finalMobKillsRequired
        );
    }

    /**
     * Returns null when familyId matches no registered key, since this is a plain map lookup on
     * the exact string.
     */
    public static FamilyProgressionConfig getFamily(String familyId) {
        return FAMILIES.get(familyId);
    }

    /**
     * Walks every family and rewrites both tiers' stored ids through migrateTier. The defaults
     * above still use older Born in Chaos names, so a fresh config also has those entries
     * rewritten. For example, invoker_canon.tier1.finalMobId becomes
     * born_in_chaos_v1:missionary_raider.
     */
    public static void migrateLegacyMobIds() {
        FAMILIES.values().forEach(family -> {
            migrateTier(family.tier1);
            migrateTier(family.tier2);
        });
    }

    /**
     * Checks the ids as read() resolves them, not as they are stored. With Born in Chaos absent, a
     * stored born_in_chaos_v1:phantom_creeper is checked as minecraft:phantom. This only logs:
     * invalid values stay in the config and are still returned by read().
     */
    public static void validateMobIds() {
        FAMILIES.values().forEach(family -> {
            validateTier(family.key + ".tier1", family.tier1.read());
            validateTier(family.key + ".tier2", family.tier2.read());
        });
    }

    /**
     * Labels each id with its config path, such as stormcaller_lexicon.tier2.finalMobId, so a
     * logged error points at the entry to edit.
     */
    private static void validateTier(String path, TierProgressionValues values) {
        validateMobId(path + ".targetMobId", values.targetMobId());
        validateMobId(path + ".finalMobId", values.finalMobId());
    }

    private static void validateMobId(String path, String entityId) {
        // tryParse yields null for text that is not a valid resource location. Malformed text and
        // well-formed but unregistered ids therefore produce the same error message.
        ResourceLocation id = ResourceLocation.tryParse(entityId);
        if (id == null || !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            LOGGER.error("Invalid spellbook progression mob at {}: {}", path, entityId);
        }
    }

    // Rewrites legacy mob IDs stored in the config to their current names.
    private static void migrateTier(TierProgressionConfig tier) {
        // Each id is written back only when normalization changed it, so ids that are already
        // current, or absent from the rename list, cause no write.
        String targetMob = tier.targetMobId.get();
        String normalizedTarget = normalizeMobId(targetMob);
        if (!normalizedTarget.equals(targetMob)) {
            tier.targetMobId.set(normalizedTarget);
        }

        String finalMob = tier.finalMobId.get();
        String normalizedFinal = normalizeMobId(finalMob);
        if (!normalizedFinal.equals(finalMob)) {
            tier.finalMobId.set(normalizedFinal);
        }
    }

    /**
     * Raw defaults as passed to the spec builder, before any id normalization.
     */
    public record TierProgressionDefaults(
            int castsRequired,
            int conditionalKillsRequired,
            String targetMobId,
            int targetMobKillsRequired,
            String finalMobId,
            int finalMobKillsRequired
    ) {
    }

    /**
     * A snapshot of one tier, with mob ids already normalized and resolved for the loaded mods;
     * the counts are returned as stored.
     */
    public record TierProgressionValues(
            int castsRequired,
            int conditionalKillsRequired,
            String targetMobId,
            int targetMobKillsRequired,
            String finalMobId,
            int finalMobKillsRequired
    ) {
    }

    /**
     * Holds one tier's live config handles. migrateTier also writes through these handles, so
     * read() after migration sees the rewritten ids.
     */
    public static class TierProgressionConfig {
        public final ModConfigSpec.IntValue castsRequired;
        public final ModConfigSpec.IntValue conditionalKillsRequired;
        public final ModConfigSpec.ConfigValue<String> targetMobId;
        public final ModConfigSpec.IntValue targetMobKillsRequired;
        public final ModConfigSpec.ConfigValue<String> finalMobId;
        public final ModConfigSpec.IntValue finalMobKillsRequired;

        public TierProgressionConfig(
                ModConfigSpec.IntValue castsRequired,
                ModConfigSpec.IntValue conditionalKillsRequired,
                ModConfigSpec.ConfigValue<String> targetMobId,
                ModConfigSpec.IntValue targetMobKillsRequired,
                ModConfigSpec.ConfigValue<String> finalMobId,
                ModConfigSpec.IntValue finalMobKillsRequired
        ) {
            this.castsRequired = castsRequired;
            this.conditionalKillsRequired = conditionalKillsRequired;
            this.targetMobId = targetMobId;
            this.targetMobKillsRequired = targetMobKillsRequired;
            this.finalMobId = finalMobId;
            this.finalMobKillsRequired = finalMobKillsRequired;
        }

        /**
         * Each call reads the current config values anew, so a changed config shows up on the next
         * call without rebuilding anything.
         */
        public TierProgressionValues read() {
            return new TierProgressionValues(
                    castsRequired.get(),
                    conditionalKillsRequired.get(),
                    resolveMobId(targetMobId.get()),
                    targetMobKillsRequired.get(),
                    resolveMobId(finalMobId.get()),
                    finalMobKillsRequired.get()
            );
        }
    }

    // Without Born in Chaos loaded, its mobs are replaced by vanilla stand-ins.
    private static String resolveMobId(String entityId) {
        // Normalization runs first so that a legacy id still reaches the vanilla mapping. For
        // example, born_in_chaos_v1:missioner becomes born_in_chaos_v1:missionary_raider, then
        // minecraft:vindicator when Born in Chaos is absent. With the mod loaded, the normalized
        // id is returned as is.
        String normalizedId = normalizeMobId(entityId);
        if (BornInChaosCompat.isLoaded()) {
            return normalizedId;
        }

        // Any id not listed here, including every vanilla id, passes through unchanged.
        return switch (normalizedId) {
            case "born_in_chaos_v1:phantom_creeper_copy" -> "minecraft:phantom";
            case "born_in_chaos_v1:missionary_raider" -> "minecraft:vindicator";
            case "born_in_chaos_v1:lifestealer_true_form" -> "minecraft:ravager";
            case "born_in_chaos_v1:bloody_gadfly" -> "minecraft:cave_spider";
            default -> normalizedId;
        };
    }

    /**
     * Maps three older Born in Chaos ids to their current names and returns any other id as given.
     * A switch on a null String throws NullPointerException, so entityId must not be null.
     * Applying this twice gives the same result as applying it once, because no output is also an
     * input.
     */
    private static String normalizeMobId(String entityId) {
        return switch (entityId) {
            case "born_in_chaos_v1:phantom_creeper" -> "born_in_chaos_v1:phantom_creeper_copy";
            case "born_in_chaos_v1:missioner" -> "born_in_chaos_v1:missionary_raider";
            case "born_in_chaos_v1:lifestealer" -> "born_in_chaos_v1:lifestealer_true_form";
            default -> entityId;
        };
    }

    /**
     * One family's config key plus its two tier handles, as stored in FAMILIES and returned by
     * getFamily.
     */
    public static class FamilyProgressionConfig {
        public final String key;
        public final TierProgressionConfig tier1;
        public final TierProgressionConfig tier2;

        public FamilyProgressionConfig(String key, TierProgressionConfig tier1, TierProgressionConfig tier2) {
            this.key = key;
            this.tier1 = tier1;
            this.tier2 = tier2;
        }

        /**
         * Any tier number other than 1 yields tier 2 values, so tier(0), tier(2) and tier(3) all
         * read tier2.
         */
        public TierProgressionValues tier(int tier) {
            return switch (tier) {
                case 1 -> tier1.read();
                case 2 -> tier2.read();
                default -> tier2.read();
            };
        }
    }
}
