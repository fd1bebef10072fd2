/*
 * Declares NeoForge config sections that let balance values on spellbook items be overridden, and
 * answers lookups against them. The static block registers fixed books from the irons_spellbooks
 * and somakespells namespaces, then 24 custom slots that users fill in. Every registration pushes
 * nested sections onto one shared builder, and SPEC is built from that builder only afterwards. A
 * lookup checks the fixed map by exact id first, then scans the custom slots in order, parsing
 * each slot's id string on every call. The snapshot method gathers every resolvable entry into one
 * map keyed by id string.
 */
package com.lanraria.somakespells.config;

import com.mojang.logging.LogUtils;
import com.lanraria.somakespells.config.magic.MagicAttributeDefaults;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideConfig;
import com.lanraria.somakespells.config.magic.MagicAttributeOverrideValues;
import com.lanraria.somakespells.config.magic.MagicItemProfile;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.slf4j.Logger;

public class SpellbookBalanceConfig {
    /**
     * One builder is shared by every registration, so each push must be matched by a pop or the
     * next entry would not start at the root.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Built-in entries keyed by item id. LinkedHashMap keeps registration order, which fixes the
     * order of entries in the snapshot.
     */
    private static final Map<ResourceLocation, MagicAttributeOverrideConfig> SPELLBOOKS = new LinkedHashMap<>();
    /**
     * Custom slots keyed entry1 to entry24. Insertion order decides which slot wins when two of
     * them name the same item.
     */
    private static final Map<String, DynamicSpellbookEntry> CUSTOM_SPELLBOOKS = new LinkedHashMap<>();

    static {
        // Each call adds one section under spellbookBalance.ironsSpellbooks. The key argument
        // names the section, not the item path.
        registerIronsSpellbook("wimpy_spell_book", "wimpySpellBook", defaults());
        registerIronsSpellbook("legendary_spell_book", "legendarySpellBook", defaults());
        registerIronsSpellbook("netherite_spell_book", "netheriteSpellBook", defaults());
        registerIronsSpellbook("diamond_spell_book", "diamondSpellBook", defaults());
        registerIronsSpellbook("gold_spell_book", "goldSpellBook", defaults());
        registerIronsSpellbook("iron_spell_book", "ironSpellBook", defaults());
        registerIronsSpellbook("copper_spell_book", "copperSpellBook", defaults());
        registerIronsSpellbook("rotten_spell_book", "rottenSpellBook", defaults());
        registerIronsSpellbook("blaze_spell_book", "blazeSpellBook", defaults());
        registerIronsSpellbook("dragonskin_spell_book", "dragonskinSpellBook", defaults());
        registerIronsSpellbook("druidic_spell_book", "druidicSpellBook", defaults());
        registerIronsSpellbook("villager_spell_book", "villagerSpellBook", defaults());
        registerIronsSpellbook("ice_spell_book", "iceSpellBook", defaults());
        registerIronsSpellbook("evoker_spell_book", "evokerSpellBook", defaults());
        registerIronsSpellbook("necronomicon_spell_book", "necronomiconSpellBook", defaults());
        registerIronsSpellbook("cursed_doll_spell_book", "cursedDollSpellBook", defaults());

        // These sections go under spellbookBalance.lanraria, with item ids in the somakespells
        // namespace.
        registerLanrariaSpellbook("tidebound_spell_book", "tideboundSpellBook", defaults());
        registerLanrariaSpellbook("tidebound_2_spell_book", "tidebound2SpellBook", defaults());
        registerLanrariaSpellbook("tidebound_3_spell_book", "tidebound3SpellBook", defaults());
        registerLanrariaSpellbook("aquamancer_spell_book", "aquamancerSpellBook", defaults());
        registerLanrariaSpellbook("storm_scriptures_spell_book", "stormScripturesSpellBook", defaults());
        registerLanrariaSpellbook("starless_grimoire_spell_book", "starlessGrimoireSpellBook", defaults());
        registerLanrariaSpellbook("starless_grimoire_2_spell_book", "starlessGrimoire2SpellBook", defaults());
        registerLanrariaSpellbook("starless_grimoire_3_spell_book", "starlessGrimoire3SpellBook", defaults());
        registerLanrariaSpellbook("voidbound_codex_spell_book", "voidboundCodexSpellBook", defaults());
        registerLanrariaSpellbook("voidbound_codex_2_spell_book", "voidboundCodex2SpellBook", defaults());
        registerLanrariaSpellbook("voidbound_codex_3_spell_book", "voidboundCodex3SpellBook", defaults());
        registerLanrariaSpellbook("invoker_canon_spell_book", "invokerCanonSpellBook", defaults());
        registerLanrariaSpellbook("invoker_canon_2_spell_book", "invokerCanon2SpellBook", defaults());
        registerLanrariaSpellbook("invoker_canon_3_spell_book", "invokerCanon3SpellBook", defaults());
        registerLanrariaSpellbook("burning_magma_spell_book", "burningMagmaSpellBook", defaults());
        registerLanrariaSpellbook("burning_magma_2_spell_book", "burningMagma2SpellBook", defaults());
        registerLanrariaSpellbook("burning_magma_3_spell_book", "burningMagma3SpellBook", defaults());
        registerLanrariaSpellbook("dawnlit_gospel_spell_book", "dawnlitGospelSpellBook", defaults());
        registerLanrariaSpellbook("dawnlit_gospel_2_spell_book", "dawnlitGospel2SpellBook", defaults());
        registerLanrariaSpellbook("dawnlit_gospel_3_spell_book", "dawnlitGospel3SpellBook", defaults());
        registerLanrariaSpellbook("frostvein_codex_spell_book", "frostveinCodexSpellBook", defaults());
        registerLanrariaSpellbook("frostvein_codex_2_spell_book", "frostveinCodex2SpellBook", defaults());
        registerLanrariaSpellbook("frostvein_codex_3_spell_book", "frostveinCodex3SpellBook", defaults());
        registerLanrariaSpellbook("stormcaller_lexicon_spell_book", "stormcallerLexiconSpellBook", defaults());
        registerLanrariaSpellbook("stormcaller_lexicon_2_spell_book", "stormcallerLexicon2SpellBook", defaults());
        registerLanrariaSpellbook("stormcaller_lexicon_3_spell_book", "stormcallerLexicon3SpellBook", defaults());
        registerLanrariaSpellbook("verdant_testament_spell_book", "verdantTestamentSpellBook", defaults());
        registerLanrariaSpellbook("verdant_testament_2_spell_book", "verdantTestament2SpellBook", defaults());
        registerLanrariaSpellbook("verdant_testament_3_spell_book", "verdantTestament3SpellBook", defaults());
        registerLanrariaSpellbook("sanguine_testament_spell_book", "sanguineTestamentSpellBook", defaults());
        registerLanrariaSpellbook("sanguine_testament_2_spell_book", "sanguineTestament2SpellBook", defaults());
        registerLanrariaSpellbook("sanguine_testament_3_spell_book", "sanguineTestament3SpellBook", defaults());
        registerLanrariaSpellbook("soullit_testament_spell_book", "soullitTestamentSpellBook", defaults());
        registerLanrariaSpellbook("soullit_testament_2_spell_book", "soullitTestament2SpellBook", defaults());
        registerLanrariaSpellbook("soullit_testament_3_spell_book", "soullitTestament3SpellBook", defaults());
        registerLanrariaSpellbook("axiomatic_codex_spell_book", "axiomaticCodexSpellBook", defaults());
        registerLanrariaSpellbook("axiomatic_codex_2_spell_book", "axiomaticCodex2SpellBook", defaults());
        registerLanrariaSpellbook("axiomatic_codex_3_spell_book", "axiomaticCodex3SpellBook", defaults());
        registerLanrariaSpellbook("stoneheart_codex_spell_book", "stoneheartCodexSpellBook", defaults());
        registerLanrariaSpellbook("stoneheart_codex_2_spell_book", "stoneheartCodex2SpellBook", defaults());
        registerLanrariaSpellbook("stoneheart_codex_3_spell_book", "stoneheartCodex3SpellBook", defaults());
        registerLanrariaSpellbook("resonance_canticle_spell_book", "resonanceCanticleSpellBook", defaults());
        registerLanrariaSpellbook("resonance_canticle_2_spell_book", "resonanceCanticle2SpellBook", defaults());
        registerLanrariaSpellbook("resonance_canticle_3_spell_book", "resonanceCanticle3SpellBook", defaults());

        // Creates exactly 24 slots, entry1 through entry24. Changing the bound changes the config
        // layout and how many extra items users can add.
        for (int i = 1; i <= 24; i++) {
            registerCustomSpellbookSlot(i);
        }
    }

    /**
     * This line must stay below the static block. Static initialisers run in source order, so
     * building earlier would freeze a spec with none of the entries above defined.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Every entry in this class, custom slots included, takes these empty defaults.
     */
    private static MagicAttributeDefaults defaults() {
        return MagicAttributeDefaults.empty();
    }

    private static void registerIronsSpellbook(String path, String key, MagicAttributeDefaults defaults) {
        registerSpellbook(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), "ironsSpellbooks", key, defaults);
    }

    private static void registerLanrariaSpellbook(String path, String key, MagicAttributeDefaults defaults) {
        registerSpellbook(ResourceLocation.fromNamespaceAndPath("somakespells", path), "lanraria", key, defaults);
    }

    private static void registerSpellbook(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        SPELLBOOKS.put(itemId, buildEntry(itemId, category, key, defaults));
    }

    /**
     * Path in the config file is spellbookBalance.<category>.<key>, e.g.
     * spellbookBalance.lanraria.tideboundSpellBook. itemId is unused here; the section name comes
     * only from category and key.
     */
    private static MagicAttributeOverrideConfig buildEntry(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        // The three pushes are undone by the three pops below. Dropping one pop would nest every
        // later entry inside this one.
        BUILDER.push("spellbookBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.SPELLBOOK, defaults);
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
        return config;
    }

    /**
     * Slot values live at spellbookBalance.custom.entryN, for example
     * spellbookBalance.custom.entry3.itemId. The id string is only interpreted later, when a
     * lookup parses it.
     */
    private static void registerCustomSpellbookSlot(int index) {
        BUILDER.push("spellbookBalance");
        BUILDER.push("custom");
        BUILDER.push("entry" + index);
        // The empty default is treated by parseItemId as a disabled slot.
        ModConfigSpec.ConfigValue<String> itemId = BUILDER
                .comment("Spellbook item ID to override, for example 'othermod:my_spellbook'. Leave empty to disable this slot.")
                .define("itemId", "");
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.SPELLBOOK, defaults());
        // Keeps the raw id value and its attribute config together, so a lookup can match the one
        // and read the other.
        CUSTOM_SPELLBOOKS.put("entry" + index, new DynamicSpellbookEntry(itemId, config));
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Returns the current override values for the item, or null when neither a built-in entry nor
     * any custom slot names it. A built-in hit returns at once, so a custom slot naming a built-in
     * id is never read here.
     */
    public static MagicAttributeOverrideValues getLocalSpellbookOverride(ResourceLocation itemId) {
        MagicAttributeOverrideConfig config = SPELLBOOKS.get(itemId);
        if (config != null) {
            return config.read();
        }
        // Scans the slots in order from entry1 to entry24 and returns the first one whose parsed
        // id equals itemId. Slots that are blank or fail to parse yield null and are skipped.
        for (DynamicSpellbookEntry entry : CUSTOM_SPELLBOOKS.values()) {
            ResourceLocation configuredId = entry.parseItemId();
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }
        return null;
    }

    /**
     * As in the single lookup, a built-in entry wins over a custom slot with the same id, and
     * earlier slots win over later ones.
     */
    public static Map<String, MagicAttributeOverrideValues> getLocalSpellbookOverrideSnapshot() {
        Map<String, MagicAttributeOverrideValues> snapshot = new LinkedHashMap<>();
        // Keys are full id strings such as somakespells:tidebound_spell_book. Custom ids are
        // therefore compared against them as strings.
        SPELLBOOKS.forEach((itemId, config) -> snapshot.put(itemId.toString(), config.read()));
        CUSTOM_SPELLBOOKS.forEach((entryKey, entry) -> {
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                return;
            }
            // This check also catches two custom slots naming the same id. The earlier slot's
            // entry is already present, so the later one is skipped, and the warning is logged
            // every time a snapshot is built.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom spellbook config '{}' duplicates existing spellbook id '{}'; keeping existing values for sync snapshot.", entryKey, itemId);
                return;
            }
            snapshot.put(itemId.toString(), entry.config().read());
        });
        return snapshot;
    }

    /**
     * Pairs a slot's item-id config value with its attribute config.
     */
    private record DynamicSpellbookEntry(
            net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<String> itemId,
            MagicAttributeOverrideConfig config
    ) {
        /**
         * Returns null for a blank slot or for an id that ResourceLocation rejects, so a typo
         * disables the slot instead of throwing. Input is trimmed first: ' othermod:my_spellbook '
         * parses as othermod:my_spellbook, and an id without a colon gets the minecraft namespace.
         */
        private ResourceLocation parseItemId() {
            String raw = itemId.get().trim();
            if (raw.isEmpty()) {
                return null;
            }
            try {
                return ResourceLocation.parse(raw);
            } catch (IllegalArgumentException | ResourceLocationException exception) {
                return null;
            }
        }
    }
}
