/*
 * Declares NeoForge config sections for overriding balance values on staff items, and resolves
 * lookups against them. The static block registers fixed staffs from the irons_spellbooks and
 * somakespells namespaces and from two compat classes, then 24 custom slots, all on one shared
 * builder that SPEC is built from afterwards. Compat entries get preset defaults that enable the
 * override and set chosen school values; the rest use empty defaults. Lookups and snapshots give
 * fixed entries priority over custom slots, and earlier slots priority over later ones.
 */
package com.lanraria.somakespells.config;

import com.mojang.logging.LogUtils;
import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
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

public class StaffBalanceConfig {
    /**
     * Shared by all registrations. Every push in this class is paired with a pop in reverse order.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Insertion-ordered, so the snapshot order follows registration order.
     */
    private static final Map<ResourceLocation, MagicAttributeOverrideConfig> STAFFS = new LinkedHashMap<>();
    private static final Map<String, DynamicStaffEntry> CUSTOM_STAFFS = new LinkedHashMap<>();

    static {
        registerIronsStaff("graybeard_staff", "graybeardStaff", staffDefaults());
        registerIronsStaff("pyrium_staff", "pyriumStaff", staffDefaults());
        registerIronsStaff("artificer_cane", "artificerCane", staffDefaults());
        registerIronsStaff("ice_staff", "iceStaff", staffDefaults());
        registerIronsStaff("lightning_rod", "lightningRodStaff", staffDefaults());
        registerIronsStaff("blood_staff", "bloodStaff", staffDefaults());

        registerLanrariaStaff("aquamancer_staff", "aquamancerStaff", staffDefaults());
        registerLanrariaStaff("ignitium_staff", "ignitiumStaff", staffDefaults());
        registerLanrariaStaff("soul_fire_ignitium_staff", "soulFireIgnitiumStaff", staffDefaults());
        registerLanrariaStaff("infernal_fire_ignitium_staff", "infernalFireIgnitiumStaff", staffDefaults());
        registerLanrariaStaff("spirit_staff", "spiritStaff", staffDefaults());
        registerLanrariaStaff("symmetry_staff", "symmetryStaff", staffDefaults());
        registerLanrariaStaff("archangels_staff", "archangelsStaff", staffDefaults());
        registerLanrariaStaff("withered_rose_staff", "witheredRoseStaff", staffDefaults());

        // Each boolean flag selects one preset in compatStaffDefaults. These ids come from the
        // compat classes rather than being built from a path.
        registerStaff(BornInChaosCompat.PUMPKIN_STAFF_ID, "bornInChaos", "pumpkinStaff", compatStaffDefaults(true, false, false));
        registerStaff(BornInChaosCompat.BONESCALLER_STAFF_ID, "bornInChaos", "bonescallerStaff", compatStaffDefaults(false, true, false));
        registerStaff(BornInChaosCompat.STAFF_OF_MAGIC_ARROWS_ID, "bornInChaos", "staffOfMagicArrows", compatStaffDefaults(false, false, true));

        // wandOfClouds sets two schools at 0.1, while each warper sets one school at 0.15.
        registerStaff(LegendaryMonstersCompat.WAND_OF_CLOUDS_ID, "legendaryMonsters", "wandOfClouds", wandOfCloudsDefaults());
        registerStaff(LegendaryMonstersCompat.VOID_ENTITY_WARPER_ID, "legendaryMonsters", "voidEntityWarper", singleSchoolStaffDefaults(SchoolDefaults.ENDER, 0.15D));
        registerStaff(LegendaryMonstersCompat.ENTITY_WARPER_ID, "legendaryMonsters", "entityWarper", singleSchoolStaffDefaults(SchoolDefaults.NATURE, 0.15D));

        // Creates staffBalance.custom.entry1 through entry24.
        for (int i = 1; i <= 24; i++) {
            registerCustomStaffSlot(i);
        }
    }

    /**
     * Must follow the static block. Initialisers run in source order, so building earlier would
     * produce a spec without these entries.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private static MagicAttributeDefaults staffDefaults() {
        return MagicAttributeDefaults.empty();
    }

    /**
     * Starts from empty defaults and always sets enabled. The infernalFire flag only clears the
     * fire override flag and sets no value, while blood and evocation each switch on their
     * override with 0.15. Example: (false, true, false) yields enabled, overrideBloodSpellPower
     * true and bloodSpellPower 0.15, with everything else as empty() left it.
     */
    private static MagicAttributeDefaults compatStaffDefaults(boolean infernalFire, boolean blood, boolean evocation) {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        if (infernalFire) {
            defaults.overrideFireSpellPower = false;
        }
        if (blood) {
            defaults.overrideBloodSpellPower = true;
            defaults.bloodSpellPower = 0.15D;
        }
        if (evocation) {
            defaults.overrideEvocationSpellPower = true;
            defaults.evocationSpellPower = 0.15D;
        }
        return defaults;
    }

    private static MagicAttributeDefaults wandOfCloudsDefaults() {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        defaults.overrideAquaSpellPower = true;
        defaults.aquaSpellPower = 0.1D;
        defaults.overrideLightningSpellPower = true;
        defaults.lightningSpellPower = 0.1D;
        return defaults;
    }

    /**
     * Enables the entry and lets the enum constant set its own school's flag and amount. For
     * example, ENDER with 0.15 sets overrideEnderSpellPower to true and enderSpellPower to 0.15.
     */
    private static MagicAttributeDefaults singleSchoolStaffDefaults(SchoolDefaults school, double amount) {
        MagicAttributeDefaults defaults = MagicAttributeDefaults.empty();
        defaults.enabled = true;
        school.apply(defaults, amount);
        return defaults;
    }

    /**
     * Each constant writes one school's flag and value, so supporting another school means adding
     * a constant with its own apply.
     */
    private enum SchoolDefaults {
        ENDER {
            @Override
            void apply(MagicAttributeDefaults defaults, double amount) {
                defaults.overrideEnderSpellPower = true;
                defaults.enderSpellPower = amount;
            }
        },
        NATURE {
            @Override
            void apply(MagicAttributeDefaults defaults, double amount) {
                defaults.overrideNatureSpellPower = true;
                defaults.natureSpellPower = amount;
            }
        };

        abstract void apply(MagicAttributeDefaults defaults, double amount);
    }

    private static void registerIronsStaff(String path, String key, MagicAttributeDefaults defaults) {
        registerStaff(ResourceLocation.fromNamespaceAndPath("irons_spellbooks", path), "ironsSpellbooks", key, defaults);
    }

    private static void registerLanrariaStaff(String path, String key, MagicAttributeDefaults defaults) {
        registerStaff(ResourceLocation.fromNamespaceAndPath("somakespells", path), "lanraria", key, defaults);
    }

    private static void registerStaff(ResourceLocation itemId, String category, String key, MagicAttributeDefaults defaults) {
        STAFFS.put(itemId, buildEntry(category, key, defaults));
    }

    /**
     * The section path is staffBalance.<category>.<key>, for example
     * staffBalance.bornInChaos.pumpkinStaff. The path decides where the values sit in the file;
     * the item id plays no part in it.
     */
    private static MagicAttributeOverrideConfig buildEntry(String category, String key, MagicAttributeDefaults defaults) {
        BUILDER.push("staffBalance");
        BUILDER.push(category);
        BUILDER.push(key);
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.STAFF, defaults);
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
        return config;
    }

    /**
     * The itemId value defaults to empty, which leaves the slot off until a user fills it in.
     */
    private static void registerCustomStaffSlot(int index) {
        BUILDER.push("staffBalance");
        BUILDER.push("custom");
        BUILDER.push("entry" + index);
        ModConfigSpec.ConfigValue<String> itemId = BUILDER
                .comment("Staff item ID to override, for example 'othermod:my_staff'. Leave empty to disable this slot.")
                .define("itemId", "");
        MagicAttributeOverrideConfig config = ConfigBuilders.buildMagicAttributeConfig(BUILDER, MagicItemProfile.STAFF, staffDefaults());
        CUSTOM_STAFFS.put("entry" + index, new DynamicStaffEntry(itemId, config));
        BUILDER.pop();
        BUILDER.pop();
        BUILDER.pop();
    }

    /**
     * Returns the current values for the item, or null if nothing matches. The fixed map is
     * checked first, so a custom slot cannot override a built-in staff here.
     */
    public static MagicAttributeOverrideValues getLocalStaffOverride(ResourceLocation itemId) {
        MagicAttributeOverrideConfig config = STAFFS.get(itemId);
        if (config != null) {
            return config.read();
        }
        // Every slot is re-parsed on each call, so the result reflects whatever itemId holds at
        // call time.
        for (DynamicStaffEntry entry : CUSTOM_STAFFS.values()) {
            ResourceLocation configuredId = entry.parseItemId();
            if (configuredId != null && configuredId.equals(itemId)) {
                return entry.config().read();
            }
        }
        return null;
    }

    /**
     * Built-in values win over custom slots with the same id here, and earlier slots win over later
     * ones, as in the single lookup.
     */
    public static Map<String, MagicAttributeOverrideValues> getLocalStaffOverrideSnapshot() {
        Map<String, MagicAttributeOverrideValues> snapshot = new LinkedHashMap<>();
        STAFFS.forEach((itemId, config) -> snapshot.put(itemId.toString(), config.read()));
        CUSTOM_STAFFS.forEach((entryKey, entry) -> {
            ResourceLocation itemId = entry.parseItemId();
            if (itemId == null) {
                return;
            }
            // A duplicate of a fixed entry or of an earlier slot keeps the existing values and
            // logs a warning on every snapshot.
            if (snapshot.containsKey(itemId.toString())) {
                LOGGER.warn("Custom staff config '{}' duplicates existing staff id '{}'; keeping existing values for sync snapshot.", entryKey, itemId);
                return;
            }
            snapshot.put(itemId.toString(), entry.config().read());
        });
        return snapshot;
    }

    private record DynamicStaffEntry(
            net.neoforged.neoforge.common.ModConfigSpec.ConfigValue<String> itemId,
            MagicAttributeOverrideConfig config
    ) {
        /**
         * Blank or unparsable ids return null, and the slot is then ignored.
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
