/*
 * Registers one creative mode tab in the somakespells namespace and fills it, whenever the game
 * builds its contents, with the mod's items in a fixed order. The list lambda reads holders from
 * ModItems and ModCompatItems. Each time it runs, it checks loaded mod ids, the compat helpers and
 * two config flags, so optional entries follow the current setup. Weapons go through
 * WeaponVisibilityHelper.acceptIfVisible instead of straight to the output. The tab holder
 * resolves only after register has been given the mod event bus.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.config.Config;
import com.lanraria.somakespells.util.WeaponVisibilityHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCreativeModeTabs {
    /**
     * Entries added to this register exist only once register(IEventBus) has attached it to a bus,
     * and the tab's full id becomes somakespells:somakespells_tab.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "somakespells");

    /**
     * The builder supplier runs during registration, not when the class loads, and the icon is
     * also a supplier, so ModItems holders are read only after items exist; without a language
     * entry for itemGroup.somakespells the raw key is shown as the title.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> LANRARIA_SPELLS_TAB = CREATIVE_MODE_TABS.register("somakespells_tab", () ->
            CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.somakespells"))
                    .icon(() -> new ItemStack(ModItems.BURNING_MAGMA_SPELL_BOOK.get()))
                    .displayItems((parameters, output) -> {
                        // Each spell book family: base, 2, 3.
                        output.accept(ModItems.TIDEBOUND_SPELL_BOOK.get());
                        output.accept(ModItems.TIDEBOUND_2_SPELL_BOOK.get());
                        output.accept(ModItems.TIDEBOUND_3_SPELL_BOOK.get());
                        output.accept(ModItems.VOIDBOUND_CODEX_SPELL_BOOK.get());
                        output.accept(ModItems.VOIDBOUND_CODEX_2_SPELL_BOOK.get());
                        output.accept(ModItems.VOIDBOUND_CODEX_3_SPELL_BOOK.get());
                        output.accept(ModItems.INVOKER_CANON_SPELL_BOOK.get());
                        output.accept(ModItems.INVOKER_CANON_2_SPELL_BOOK.get());
                        output.accept(ModItems.INVOKER_CANON_3_SPELL_BOOK.get());
                        // This book is also the tab icon, but the icon and the list are set up
                        // separately, so dropping this line would not change the icon.
                        output.accept(ModItems.BURNING_MAGMA_SPELL_BOOK.get());
                        output.accept(ModItems.BURNING_MAGMA_2_SPELL_BOOK.get());
                        output.accept(ModItems.BURNING_MAGMA_3_SPELL_BOOK.get());
                        output.accept(ModItems.DAWNLIT_GOSPEL_SPELL_BOOK.get());
                        output.accept(ModItems.DAWNLIT_GOSPEL_2_SPELL_BOOK.get());
                        output.accept(ModItems.DAWNLIT_GOSPEL_3_SPELL_BOOK.get());
                        output.accept(ModItems.STORMCALLER_LEXICON_SPELL_BOOK.get());
                        output.accept(ModItems.STORMCALLER_LEXICON_2_SPELL_BOOK.get());
                        output.accept(ModItems.STORMCALLER_LEXICON_3_SPELL_BOOK.get());
                        output.accept(ModItems.VERDANT_TESTAMENT_SPELL_BOOK.get());
                        output.accept(ModItems.VERDANT_TESTAMENT_2_SPELL_BOOK.get());
                        output.accept(ModItems.VERDANT_TESTAMENT_3_SPELL_BOOK.get());
                        output.accept(ModItems.SANGUINE_TESTAMENT_SPELL_BOOK.get());
                        output.accept(ModItems.SANGUINE_TESTAMENT_2_SPELL_BOOK.get());
                        output.accept(ModItems.SANGUINE_TESTAMENT_3_SPELL_BOOK.get());
                        // This checks the raw mod id at the moment the contents are built instead
                        // of going through a compat class; the three .get() calls inside run only
                        // when the id is loaded, so these ModCompatItems holders are not read
                        // otherwise.
                        if (ModList.get().isLoaded("tunes_n_tomes")) {
                            output.accept(ModCompatItems.RESONANCE_CANTICLE_SPELL_BOOK.get());
                            output.accept(ModCompatItems.RESONANCE_CANTICLE_2_SPELL_BOOK.get());
                            output.accept(ModCompatItems.RESONANCE_CANTICLE_3_SPELL_BOOK.get());
                        }

                        // The non-book items start here, and accept order is display order, so
                        // each optional compat item sits right after its base counterpart: the
                        // infernal necklace directly follows the soul fire necklace, and the
                        // infernal orb the soul fire orb.
                        output.accept(ModItems.UPGRADE_FORGE.get());
                        output.accept(ModItems.PEDESTAL_OF_FIRE.get());
                        output.accept(ModItems.AQUAMANCER_SPELL_BOOK.get());
                        output.accept(ModItems.STORM_SCRIPTURES_SPELL_BOOK.get());
                        output.accept(ModItems.SOUL_FIRE_NECKLACE.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_FIRE_NECKLACE.get());
                        }
                        output.accept(ModItems.AQUA_UPGRADE_ORB.get());
                        output.accept(ModItems.SOUL_FIRE_UPGRADE_ORB.get());
                        // The Born in Chaos items are guarded one at a time so that each keeps its
                        // place next to its soul fire counterpart; one merged block would bunch
                        // them together in the tab.
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_FIRE_UPGRADE_ORB.get());
                        }

                        // The compat armor set comes before the base sets, so when Born in Chaos
                        // is absent the armor run starts at the ceranium helmet.
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.DARK_METAL_BATTLEMAGE_HELMET.get());
                            output.accept(ModCompatItems.DARK_METAL_BATTLEMAGE_CHESTPLATE.get());
                            output.accept(ModCompatItems.DARK_METAL_BATTLEMAGE_LEGGINGS.get());
                            output.accept(ModCompatItems.DARK_METAL_BATTLEMAGE_BOOTS.get());
                        }
                        output.accept(ModItems.CERANIUM_HELMET.get());
                        output.accept(ModItems.CERANIUM_CHESTPLATE.get());
                        output.accept(ModItems.CERANIUM_LEGGINGS.get());
                        output.accept(ModItems.CERANIUM_BOOTS.get());
                        output.accept(ModItems.AQUAMANCER_HELMET.get());
                        output.accept(ModItems.AQUAMANCER_CHESTPLATE.get());
                        output.accept(ModItems.AQUAMANCER_LEGGINGS.get());
                        output.accept(ModItems.AQUAMANCER_BOOTS.get());
                        output.accept(ModItems.ABYSSIUM_HELMET.get());
                        output.accept(ModItems.ABYSSIUM_CHESTPLATE.get());
                        output.accept(ModItems.ABYSSIUM_LEGGINGS.get());
                        output.accept(ModItems.ABYSSIUM_BOOTS.get());
                        // Ingots, templates, plates, cores, runes and fire items follow the armor;
                        // in this stretch only the infernal entries are conditional.
                        output.accept(ModItems.CERANIUM_INGOT.get());
                        output.accept(ModItems.CERANIUM_UPGRADE_SMITHING_TEMPLATE.get());
                        output.accept(ModItems.ABYSSIUM_INGOT.get());
                        output.accept(ModItems.ABYSSIUM_UPGRADE_SMITHING_TEMPLATE.get());
                        output.accept(ModItems.MAGMARIUM_INGOT.get());
                        output.accept(ModItems.CERANIUM_PLATE.get());
                        output.accept(ModItems.CURSIUM_PLATE.get());
                        output.accept(ModItems.IGNITIUM_PLATE.get());
                        output.accept(ModItems.WITHERITE_PLATE.get());
                        output.accept(ModItems.ABYSSIUM_PLATE.get());
                        output.accept(ModItems.ANCIENT_METAL_PLATE.get());
                        output.accept(ModItems.MAGMARIUM_PLATE.get());
                        output.accept(ModItems.CURSIUM_CORE.get());
                        output.accept(ModItems.IGNITIUM_CORE.get());
                        output.accept(ModItems.ABYSSIUM_CORE.get());
                        output.accept(ModItems.WITHERITE_STAR.get());
                        output.accept(ModItems.ELDER_GUARDIAN_EYE.get());
                        output.accept(ModItems.ELDRITCH_RUNE.get());
                        output.accept(ModItems.AQUA_RUNE.get());
                        output.accept(ModItems.SOUL_FIRE_RUNE.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_FIRE_RUNE.get());
                        }
                        output.accept(ModItems.FIRE.get());
                        output.accept(ModItems.SOUL_FIRE.get());
                        output.accept(ModItems.TORMENTED_SPIRIT.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_FIRE.get());
                        }
                        output.accept(ModItems.SOUL_BLAZE_ROD.get());
                        output.accept(ModItems.SOUL_BLAZE_POWDER.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_BLAZE_ROD.get());
                            output.accept(ModCompatItems.INFERNAL_BLAZE_POWDER.get());
                        }
                        output.accept(ModItems.ELDRITCH_UPGRADE_ORB.get());
                        output.accept(ModItems.AQUAMANCER_STAFF.get());
                        // Red soul items additionally need Legendary Monsters.
                        if (MagicFromTheEastCompat.isLoaded()) {
                            // The red soul items need both mods; the spirit staff is registered
                            // with Legendary Monsters alone, the symmetry staff with Magic From the
                            // East alone.
                            if (LegendaryMonstersCompat.isLoaded()) {
                                // Reached only when both compat checks pass. For example, with
                                // only Legendary Monsters loaded this block is skipped, but the
                                // spirit staff at the next guard is still added.
                                output.accept(ModItems.CORRUPTED_RED_SOUL.get());
                                output.accept(ModItems.RED_SOUL_LANTERN.get());
                            }
                        }
                        if (LegendaryMonstersCompat.isLoaded()) {
                            output.accept(ModItems.SPIRIT_STAFF.get());
                        }
                        if (MagicFromTheEastCompat.isLoaded()) {
                            output.accept(ModItems.SYMMETRY_STAFF.get());
                        }
                        // The staffs are unconditional apart from the infernal variant, which
                        // again sits directly after its soul fire counterpart.
                        output.accept(ModItems.IGNITIUM_STAFF.get());
                        output.accept(ModItems.SOUL_FIRE_IGNITIUM_STAFF.get());
                        if (BornInChaosCompat.isLoaded()) {
                            output.accept(ModCompatItems.INFERNAL_FIRE_IGNITIUM_STAFF.get());
                        }
                        output.accept(ModItems.ARCHANGELS_STAFF.get());
                        output.accept(ModItems.WITHERED_ROSE_STAFF.get());
                        // The three grimoires are the last unconditional entries before the
                        // weapons.
                        output.accept(ModItems.DORMANT_GRIMOIRE.get());
                        output.accept(ModItems.SANCTUM_GRIMOIRE.get());
                        output.accept(ModItems.PROFANE_GRIMOIRE.get());
                        // Weapons are only added when WeaponVisibilityHelper considers them visible.
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.GLACIUM_GREATAXE.get());
                        // Each weapon is passed along with the output, so the helper decides
                        // whether to accept it; the call order still sets where an accepted weapon
                        // appears.
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.CORE_SPLITTER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.COPPER_GLOVE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.HALLOW_SWORD.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_1.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_2.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FRAGMENTED_SWORD_3.get());
                        // CENTAURI and SCORN can each be hidden from the creative tab via config.
                        if (!Config.HIDE_CENTAURI_FROM_CREATIVE_TAB.get()) {
                            // The config flag is checked first: when it is true the helper is
                            // never called for this item, and when it is false the helper still
                            // decides.
                            WeaponVisibilityHelper.acceptIfVisible(output, ModItems.CENTAURI.get());
                        }
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.LAST_MOURNING.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.MIRRORED_EDGE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.RADIANT_JUDGMENT.get());
                        if (!Config.HIDE_SCORN_FROM_CREATIVE_TAB.get()) {
                            // Same pattern as CENTAURI, with its own flag, so the two can be
                            // hidden independently of each other.
                            WeaponVisibilityHelper.acceptIfVisible(output, ModItems.SCORN.get());
                        }
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.SCULKBORNE_AXE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.TIDE_PIERCER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.TOTEM_DAGGER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.WITHERITE_GLAIVE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.RUINED_BLADE.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.BOLTCUTTER_DAGGER.get());
                        WeaponVisibilityHelper.acceptIfVisible(output, ModItems.FORBIDDEN_HAMMER.get());
                        // This is the second raw-id check for the same mod as the spell books
                        // above; because these weapons also go through the helper, they can be
                        // missing even when the mod is loaded.
                        if (ModList.get().isLoaded("tunes_n_tomes")) {
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.LULLABY_FLUTE.get());
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.CLEF_SWORD.get());
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.TRUMPET_AXE.get());
                        }
                        // Geomancy weapons require gtbcs_geomancy_plus.
                        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
                            // Only these two entries depend on this id.
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.ROCK_SWORD.get());
                            WeaponVisibilityHelper.acceptIfVisible(output, ModCompatItems.MONOLITH_SWORD.get());
                        }
                    })
                    .build());

    /**
     * Must be called with the mod event bus during construction; until then LANRARIA_SPELLS_TAB has
     * no bound value.
     */
    public static void register(IEventBus eventBus) {
        // A DeferredRegister can be attached to one bus only, so this is meant to run once.
        CREATIVE_MODE_TABS.register(eventBus);
    }
}
