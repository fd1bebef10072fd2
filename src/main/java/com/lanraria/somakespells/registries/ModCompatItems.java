/*
 * Declares the mod's items that depend on other mods, split into three item registers under the
 * same namespace so each group can be attached to the mod event bus on its own. Each field holds a
 * deferred handle whose supplier builds the item only when the registration event fires, so no
 * item object exists at class load. Callers choose which groups go live through the three register
 * methods. The predicates at the end let other code recognise a few Born in Chaos items without
 * resolving handles whose register may never have fired.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.item.ClefSwordItem;
import com.lanraria.somakespells.item.InfernalFireIgnitiumStaffItem;
import com.lanraria.somakespells.item.InfernalFireNecklace;
import com.lanraria.somakespells.item.LullabyFluteItem;
import com.lanraria.somakespells.item.MonolithSwordItem;
import com.lanraria.somakespells.item.RockSwordItem;
import com.lanraria.somakespells.item.TrumpetAxeItem;
import com.lanraria.somakespells.item.armor.DarkMetalBattlemageArmorItem;
import com.lanraria.somakespells.item.armor.ModArmorMaterials;
import com.lanraria.somakespells.item.spellbooks.SonicBeats2SpellBook;
import com.lanraria.somakespells.item.spellbooks.SonicBeats3SpellBook;
import com.lanraria.somakespells.item.spellbooks.SonicBeatsSpellBook;
import com.lanraria.somakespells.item.spellbooks.StoneheartCodex2SpellBook;
import com.lanraria.somakespells.item.spellbooks.StoneheartCodex3SpellBook;
import com.lanraria.somakespells.item.spellbooks.StoneheartCodexSpellBook;

import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModCompatItems {
    /**
     * All three registers write to the item registry under the same namespace, so ids must stay
     * distinct across them; the split only decides which group is attached to the bus.
     */
    public static final DeferredRegister<Item> GEO_ITEMS = DeferredRegister.create(Registries.ITEM, "somakespells");
    public static final DeferredRegister<Item> SOUND_ITEMS = DeferredRegister.create(Registries.ITEM, "somakespells");
    /**
     * Entries for this register are declared further down, below the register methods, which still
     * works because static fields are set before any static method of the class runs.
     */
    public static final DeferredRegister<Item> BORN_IN_CHAOS_ITEMS = DeferredRegister.create(Registries.ITEM, "somakespells");

    // --- Geo spell books ---
    public static final DeferredHolder<Item, StoneheartCodexSpellBook> STONEHEART_CODEX_SPELL_BOOK = GEO_ITEMS.register("stoneheart_codex_spell_book", StoneheartCodexSpellBook::new);
    /**
     * Spell books are built through their no-argument constructors, so rarity, stack size and
     * other properties are set inside their own classes.
     */
    public static final DeferredHolder<Item, StoneheartCodex2SpellBook> STONEHEART_CODEX_2_SPELL_BOOK = GEO_ITEMS.register("stoneheart_codex_2_spell_book", StoneheartCodex2SpellBook::new);
    public static final DeferredHolder<Item, StoneheartCodex3SpellBook> STONEHEART_CODEX_3_SPELL_BOOK = GEO_ITEMS.register("stoneheart_codex_3_spell_book", StoneheartCodex3SpellBook::new);

    // --- Geo upgrade orb ---
    public static final DeferredHolder<Item, Item> GEO_UPGRADE_ORB_SMALL = GEO_ITEMS.register("geo_upgrade_orb_small", () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.GEO_SPELL_POWER_SMALL)));

    // --- Geo weapons ---
    public static final DeferredHolder<Item, Item> ROCK_SWORD = GEO_ITEMS.register("rock_sword", () -> new RockSwordItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    /**
     * Weapons are marked rare and capped at one per stack; damage and use behaviour live in the
     * item class.
     */
    public static final DeferredHolder<Item, Item> MONOLITH_SWORD = GEO_ITEMS.register("monolith_sword", () -> new MonolithSwordItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    // --- Sound spell books ---
    public static final DeferredHolder<Item, SonicBeatsSpellBook> RESONANCE_CANTICLE_SPELL_BOOK = SOUND_ITEMS.register("resonance_canticle_spell_book", SonicBeatsSpellBook::new);
    /**
     * Each tier is its own class with its own id, and the three ids differ only by the tier
     * number.
     */
    public static final DeferredHolder<Item, SonicBeats2SpellBook> RESONANCE_CANTICLE_2_SPELL_BOOK = SOUND_ITEMS.register("resonance_canticle_2_spell_book", SonicBeats2SpellBook::new);
    public static final DeferredHolder<Item, SonicBeats3SpellBook> RESONANCE_CANTICLE_3_SPELL_BOOK = SOUND_ITEMS.register("resonance_canticle_3_spell_book", SonicBeats3SpellBook::new);

    // --- Sound upgrade orb ---
    public static final DeferredHolder<Item, Item> SOUND_UPGRADE_ORB_SMALL = SOUND_ITEMS.register("sound_upgrade_orb_small", () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.SOUND_SPELL_POWER_SMALL)));

    // --- Sound weapons ---
    public static final DeferredHolder<Item, Item> CLEF_SWORD = SOUND_ITEMS.register("clef_sword", () -> new ClefSwordItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    /**
     * Registered on SOUND_ITEMS, so this axe exists only when registerSound has been called.
     */
    public static final DeferredHolder<Item, Item> TRUMPET_AXE = SOUND_ITEMS.register("trumpet_axe", () -> new TrumpetAxeItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    // --- Sound instrument ---
    public static final DeferredHolder<Item, Item> LULLABY_FLUTE = SOUND_ITEMS.register("lullaby_flute", () -> new LullabyFluteItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    /**
     * Attaching the register makes it add its entries when the item registry event fires, so this
     * must run during mod setup, before that event. Calling it first runs class initialisation, so
     * every holder in the class already exists.
     */
    public static void registerGeo(IEventBus modEventBus) {
        GEO_ITEMS.register(modEventBus);
    }

    public static void registerSound(IEventBus modEventBus) {
        // Attaches only the sound group; geo and Born in Chaos entries stay unregistered unless
        // their own methods are called.
        SOUND_ITEMS.register(modEventBus);
    }

    public static void registerBornInChaos(IEventBus modEventBus) {
        // Until this runs and the event fires, every holder below stays unbound, which is why the
        // predicates guard their get() calls.
        BORN_IN_CHAOS_ITEMS.register(modEventBus);
    }

    // ── Born in Chaos items ────────────────────────────────────
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE_NECKLACE = BORN_IN_CHAOS_ITEMS.register("infernal_fire_necklace", InfernalFireNecklace::new);
    /**
     * Every orb is the same UpgradeOrbItem class; which upgrade it applies comes from the
     * UPGRADE_ORB_TYPE component value. This one is UNCOMMON, while the small orbs are COMMON.
     */
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE_UPGRADE_ORB = BORN_IN_CHAOS_ITEMS.register("infernal_fire_upgrade_orb",
        () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.UNCOMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.INFERNAL_FIRE_SPELL_POWER)));
    // Materials
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE_RUNE      = BORN_IN_CHAOS_ITEMS.register("infernal_fire_rune",      () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    /**
     * A plain item with no behaviour of its own; isInfernalFireItem compares against this entry.
     */
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE           = BORN_IN_CHAOS_ITEMS.register("infernal_fire",           () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    /**
     * fireResistant keeps the dropped item from burning up in fire or lava.
     */
    public static final DeferredHolder<Item, Item> INFERNAL_BLAZE_ROD      = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_rod",      () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    public static final DeferredHolder<Item, Item> INFERNAL_BLAZE_POWDER   = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_powder",   () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    /**
     * The two hex values are the egg's background and highlight colours in 0xRRGGBB. The entity
     * type is passed as a deferred holder so it is resolved only when the egg is used, not when
     * the item is built.
     */
    public static final DeferredHolder<Item, Item> INFERNAL_BLAZE_SPAWN_EGG = BORN_IN_CHAOS_ITEMS.register("infernal_blaze_spawn_egg",
        () -> new DeferredSpawnEggItem(ModCompatEntityTypes.INFERNAL_BLAZE, 0x3A2B25, 0xA8E030, new Item.Properties()));

    // Dark Metal Battlemage Armor
    public static final DeferredHolder<Item, Item> DARK_METAL_BATTLEMAGE_HELMET = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_helmet",
        () -> new DarkMetalBattlemageArmorItem(ModArmorMaterials.DARK_METAL, ArmorItem.Type.HELMET, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * All four pieces share the DARK_METAL material and differ only in armour slot, each limited
     * to one per stack.
     */
    public static final DeferredHolder<Item, Item> DARK_METAL_BATTLEMAGE_CHESTPLATE = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_chestplate",
        () -> new DarkMetalBattlemageArmorItem(ModArmorMaterials.DARK_METAL, ArmorItem.Type.CHESTPLATE, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> DARK_METAL_BATTLEMAGE_LEGGINGS = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_leggings",
        () -> new DarkMetalBattlemageArmorItem(ModArmorMaterials.DARK_METAL, ArmorItem.Type.LEGGINGS, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> DARK_METAL_BATTLEMAGE_BOOTS = BORN_IN_CHAOS_ITEMS.register("dark_metal_battlemage_boots",
        () -> new DarkMetalBattlemageArmorItem(ModArmorMaterials.DARK_METAL, ArmorItem.Type.BOOTS, new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    // Infernal Fire Ignitium Staff
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE_IGNITIUM_STAFF = BORN_IN_CHAOS_ITEMS.register("infernal_fire_ignitium_staff",
        () -> new InfernalFireIgnitiumStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    // Small Infernal Fire upgrade orb
    public static final DeferredHolder<Item, Item> INFERNAL_FIRE_UPGRADE_ORB_SMALL = BORN_IN_CHAOS_ITEMS.register("infernal_fire_upgrade_orb_small",
        () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.INFERNAL_FIRE_SPELL_POWER_SMALL)));

    // ── Predicates ──────────────────────────────────────────────────────
    public static boolean isInfernalFireItem(Item candidate) {
        // isLoaded is checked first and && short-circuits, so get() runs only when Born in Chaos
        // is present; get() on a holder that was never bound throws rather than returning null.
        // With the mod absent, any candidate, even null, gives false.
        return BornInChaosCompat.isLoaded() && candidate == INFERNAL_FIRE.get();
    }

    public static boolean isInfernalFireNecklace(Item candidate) {
        // Items are single shared instances per registry entry, so identity comparison is enough,
        // and any other item, including the fire orb, gives false.
        return BornInChaosCompat.isLoaded() && candidate == INFERNAL_FIRE_NECKLACE.get();
    }

    public static boolean isInfernalBlazeCompatItem(Item candidate) {
        // True for either blaze material. With Born in Chaos loaded, passing INFERNAL_FIRE still
        // gives false, because only the rod and the powder are compared.
        return BornInChaosCompat.isLoaded() && (candidate == INFERNAL_BLAZE_ROD.get() || candidate == INFERNAL_BLAZE_POWDER.get());
    }
}
