/*
 * Declares the mod's items in one DeferredRegister under the somakespells namespace and exposes a
 * holder for each item as a public static field. Loading the class runs the field initializers in
 * textual order, and each one queues a supplier. Nothing is built until register(IEventBus) has
 * attached the register to the bus and the item registry event calls those suppliers. Two flags,
 * read once from compat classes, decide whether some books, staffs, orbs, spawn eggs and materials
 * are queued at all; when a flag is false, the matching field stays null. Private factory methods
 * build the two smithing upgrade templates and their empty-slot icon lists.
 */
package com.lanraria.somakespells.registries;

import com.lanraria.somakespells.client.rarity.LanrariaRarities;
import com.lanraria.somakespells.compat.LegendaryMonstersCompat;
import com.lanraria.somakespells.compat.MagicFromTheEastCompat;
import com.lanraria.somakespells.item.AquamancerStaffItem;
import com.lanraria.somakespells.item.ArchangelsStaffItem;
import com.lanraria.somakespells.item.BaseAttributeSwordItem;
import com.lanraria.somakespells.item.BoltcutterDaggerItem;
import com.lanraria.somakespells.item.CentauriItem;
import com.lanraria.somakespells.item.CopperGloveItem;
import com.lanraria.somakespells.item.CoreSplitterItem;
import com.lanraria.somakespells.item.DormantGrimoireItem;
import com.lanraria.somakespells.item.FragmentedSword1Item;
import com.lanraria.somakespells.item.FragmentedSword2Item;
import com.lanraria.somakespells.item.FragmentedSword3Item;
import com.lanraria.somakespells.item.GlaciumGreataxeItem;
import com.lanraria.somakespells.item.HallowSwordItem;
import com.lanraria.somakespells.item.IgnitiumStaffItem;
import com.lanraria.somakespells.item.LastMourningItem;
import com.lanraria.somakespells.item.MirroredEdgeItem;
import com.lanraria.somakespells.item.PedestalOfFireBlockItem;
import com.lanraria.somakespells.item.ProfaneGrimoireItem;
import com.lanraria.somakespells.item.RadiantJudgmentItem;
import com.lanraria.somakespells.item.RedSoulLanternItem;
import com.lanraria.somakespells.item.RuinedBladeItem;
import com.lanraria.somakespells.item.SanctumGrimoireItem;
import com.lanraria.somakespells.item.ScornItem;
import com.lanraria.somakespells.item.SculkborneAxeItem;
import com.lanraria.somakespells.item.SoulFireIgnitiumStaffItem;
import com.lanraria.somakespells.item.SoulFireNecklace;
import com.lanraria.somakespells.item.SpiritStaffItem;
import com.lanraria.somakespells.item.SymmetryStaffItem;
import com.lanraria.somakespells.item.TidePiercerItem;
import com.lanraria.somakespells.item.ToggleableSpellbladeItem;
import com.lanraria.somakespells.item.TotemDaggerItem;
import com.lanraria.somakespells.item.WitheredRoseStaffItem;
import com.lanraria.somakespells.item.WitheriteGlaiveItem;
import com.lanraria.somakespells.item.armor.AbyssiumArmorItem;
import com.lanraria.somakespells.item.armor.AquamancerArmorItem;
import com.lanraria.somakespells.item.armor.CeraniumArmorItem;
import com.lanraria.somakespells.item.armor.ModArmorMaterials;
import com.lanraria.somakespells.item.spellbooks.AquamancerSpellBook;
import com.lanraria.somakespells.item.spellbooks.AxiomaticCodex2SpellBook;
import com.lanraria.somakespells.item.spellbooks.AxiomaticCodex3SpellBook;
import com.lanraria.somakespells.item.spellbooks.AxiomaticCodexSpellBook;
import com.lanraria.somakespells.item.spellbooks.BurningMagma2SpellBook;
import com.lanraria.somakespells.item.spellbooks.BurningMagma3SpellBook;
import com.lanraria.somakespells.item.spellbooks.BurningMagmaSpellBook;
import com.lanraria.somakespells.item.spellbooks.DawnlitGospel2SpellBook;
import com.lanraria.somakespells.item.spellbooks.DawnlitGospel3SpellBook;
import com.lanraria.somakespells.item.spellbooks.DawnlitGospelSpellBook;
import com.lanraria.somakespells.item.spellbooks.FrostveinCodex2SpellBook;
import com.lanraria.somakespells.item.spellbooks.FrostveinCodex3SpellBook;
import com.lanraria.somakespells.item.spellbooks.FrostveinCodexSpellBook;
import com.lanraria.somakespells.item.spellbooks.InvokerCanon2SpellBook;
import com.lanraria.somakespells.item.spellbooks.InvokerCanon3SpellBook;
import com.lanraria.somakespells.item.spellbooks.InvokerCanonSpellBook;
import com.lanraria.somakespells.item.spellbooks.SanguineTestament2SpellBook;
import com.lanraria.somakespells.item.spellbooks.SanguineTestament3SpellBook;
import com.lanraria.somakespells.item.spellbooks.SanguineTestamentSpellBook;
import com.lanraria.somakespells.item.spellbooks.SoullitTestament2SpellBook;
import com.lanraria.somakespells.item.spellbooks.SoullitTestament3SpellBook;
import com.lanraria.somakespells.item.spellbooks.SoullitTestamentSpellBook;
import com.lanraria.somakespells.item.spellbooks.StarlessGrimoire2SpellBook;
import com.lanraria.somakespells.item.spellbooks.StarlessGrimoire3SpellBook;
import com.lanraria.somakespells.item.spellbooks.StarlessGrimoireSpellBook;
import com.lanraria.somakespells.item.spellbooks.StormScripturesSpellBook;
import com.lanraria.somakespells.item.spellbooks.StormcallerLexicon2SpellBook;
import com.lanraria.somakespells.item.spellbooks.StormcallerLexicon3SpellBook;
import com.lanraria.somakespells.item.spellbooks.StormcallerLexiconSpellBook;
import com.lanraria.somakespells.item.spellbooks.Tidebound2SpellBook;
import com.lanraria.somakespells.item.spellbooks.Tidebound3SpellBook;
import com.lanraria.somakespells.item.spellbooks.TideboundSpellBook;
import com.lanraria.somakespells.item.spellbooks.VerdantTestament2SpellBook;
import com.lanraria.somakespells.item.spellbooks.VerdantTestament3SpellBook;
import com.lanraria.somakespells.item.spellbooks.VerdantTestamentSpellBook;
import com.lanraria.somakespells.item.spellbooks.VoidboundCodex2SpellBook;
import com.lanraria.somakespells.item.spellbooks.VoidboundCodex3SpellBook;
import com.lanraria.somakespells.item.spellbooks.VoidboundCodexSpellBook;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.item.UpgradeOrbItem;
import io.redspace.ironsspellbooks.registries.ComponentRegistry;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.flag.FeatureFlag;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SmithingTemplateItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.DeferredSpawnEggItem;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds only static fields and methods. Other code reaches an item through its holder's get(),
 * which is valid only after the item registry event has run that holder's supplier.
 */
public class ModItems {
    /**
     * Every id queued here lives in the somakespells namespace, so the field registered as "fire"
     * becomes somakespells:fire. Each registration below calls ITEMS.register, so this field has
     * to stay above all of them and be initialized first.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(Registries.ITEM, "somakespells");

    /**
     * Holds the result of MagicFromTheEastCompat.isLoaded(), read once while the class initializes
     * and fixed afterwards. Every field gated on ISS_LOADED tests this one value, so those fields
     * all agree for the life of the process. It must stay above the fields that read it, because
     * static initializers run top to bottom.
     */
    private static final boolean ISS_LOADED = MagicFromTheEastCompat.isLoaded();
    /**
     * Uses the same pattern for LegendaryMonstersCompat. It gates the three soullit books, the
     * corrupted red soul, the red soul lantern, and the spirit staff, small orb and spawn egg.
     */
    private static final boolean LEGENDARY_MONSTERS_LOADED = LegendaryMonstersCompat.isLoaded();
    /**
     * Spell books keep their concrete class as the holder's second type parameter, so
     * TIDEBOUND_SPELL_BOOK.get() returns a TideboundSpellBook without a cast, unlike the
     * Item-typed holders further down. The constructor reference is the supplier, so the book is
     * built only when the registry event calls it.
     */
    public static final DeferredHolder<Item, TideboundSpellBook> TIDEBOUND_SPELL_BOOK = ITEMS.register(
            "tidebound_spell_book",
            TideboundSpellBook::new
    );
    /**
     * The numbered variants are separate classes with separate ids. Each series in this file that
     * has them registers exactly three holders in this same pattern.
     */
    public static final DeferredHolder<Item, Tidebound2SpellBook> TIDEBOUND_2_SPELL_BOOK = ITEMS.register(
            "tidebound_2_spell_book",
            Tidebound2SpellBook::new
    );
    public static final DeferredHolder<Item, Tidebound3SpellBook> TIDEBOUND_3_SPELL_BOOK = ITEMS.register(
            "tidebound_3_spell_book",
            Tidebound3SpellBook::new
    );
    /**
     * Aquamancer and storm scriptures each have a single book holder, with no numbered variants.
     */
    public static final DeferredHolder<Item, AquamancerSpellBook> AQUAMANCER_SPELL_BOOK = ITEMS.register(
            "aquamancer_spell_book",
            AquamancerSpellBook::new
    );
    public static final DeferredHolder<Item, StormScripturesSpellBook> STORM_SCRIPTURES_SPELL_BOOK = ITEMS.register(
            "storm_scriptures_spell_book",
            StormScripturesSpellBook::new
    );
    public static final DeferredHolder<Item, StarlessGrimoireSpellBook> STARLESS_GRIMOIRE_SPELL_BOOK = ITEMS.register(
            "starless_grimoire_spell_book",
            StarlessGrimoireSpellBook::new
    );
    public static final DeferredHolder<Item, StarlessGrimoire2SpellBook> STARLESS_GRIMOIRE_2_SPELL_BOOK = ITEMS.register(
            "starless_grimoire_2_spell_book",
            StarlessGrimoire2SpellBook::new
    );
    public static final DeferredHolder<Item, StarlessGrimoire3SpellBook> STARLESS_GRIMOIRE_3_SPELL_BOOK = ITEMS.register(
            "starless_grimoire_3_spell_book",
            StarlessGrimoire3SpellBook::new
    );
    public static final DeferredHolder<Item, VoidboundCodexSpellBook> VOIDBOUND_CODEX_SPELL_BOOK = ITEMS.register(
            "voidbound_codex_spell_book",
            VoidboundCodexSpellBook::new
    );
    public static final DeferredHolder<Item, VoidboundCodex2SpellBook> VOIDBOUND_CODEX_2_SPELL_BOOK = ITEMS.register(
            "voidbound_codex_2_spell_book",
            VoidboundCodex2SpellBook::new
    );
    public static final DeferredHolder<Item, VoidboundCodex3SpellBook> VOIDBOUND_CODEX_3_SPELL_BOOK = ITEMS.register(
            "voidbound_codex_3_spell_book",
            VoidboundCodex3SpellBook::new
    );
    public static final DeferredHolder<Item, InvokerCanonSpellBook> INVOKER_CANON_SPELL_BOOK = ITEMS.register(
            "invoker_canon_spell_book",
            InvokerCanonSpellBook::new
    );
    public static final DeferredHolder<Item, InvokerCanon2SpellBook> INVOKER_CANON_2_SPELL_BOOK = ITEMS.register(
            "invoker_canon_2_spell_book",
            InvokerCanon2SpellBook::new
    );
    public static final DeferredHolder<Item, InvokerCanon3SpellBook> INVOKER_CANON_3_SPELL_BOOK = ITEMS.register(
            "invoker_canon_3_spell_book",
            InvokerCanon3SpellBook::new
    );
    public static final DeferredHolder<Item, BurningMagmaSpellBook> BURNING_MAGMA_SPELL_BOOK = ITEMS.register(
            "burning_magma_spell_book",
            BurningMagmaSpellBook::new
    );
    public static final DeferredHolder<Item, BurningMagma2SpellBook> BURNING_MAGMA_2_SPELL_BOOK = ITEMS.register(
            "burning_magma_2_spell_book",
            BurningMagma2SpellBook::new
    );
    public static final DeferredHolder<Item, BurningMagma3SpellBook> BURNING_MAGMA_3_SPELL_BOOK = ITEMS.register(
            "burning_magma_3_spell_book",
            BurningMagma3SpellBook::new
    );
    /**
     * A plain BlockItem that places the forge block. ModBlocks.UPGRADE_FORGE.get() sits inside the
     * lambda, so the block holder is resolved only when the item supplier runs. Reading it at
     * class load would fail, because the holder would not yet be bound to a block.
     */
    public static final DeferredHolder<Item, Item> UPGRADE_FORGE = ITEMS.register("upgrade_forge",
            () -> new BlockItem(ModBlocks.UPGRADE_FORGE.get(), new Item.Properties().rarity(Rarity.RARE)));
    /**
     * Uses the mod's PedestalOfFireBlockItem subclass instead of BlockItem. It keeps the same
     * deferred block lookup and the same RARE rarity as the forge.
     */
    public static final DeferredHolder<Item, Item> PEDESTAL_OF_FIRE = ITEMS.register("pedestal_of_fire",
            () -> new PedestalOfFireBlockItem(ModBlocks.PEDESTAL_OF_FIRE.get(), new Item.Properties().rarity(Rarity.RARE)));

    /**
     * The dawnlit through sanguine series are registered unconditionally, unlike the soullit and
     * axiomatic series that follow.
     */
    public static final DeferredHolder<Item, DawnlitGospelSpellBook> DAWNLIT_GOSPEL_SPELL_BOOK = ITEMS.register(
            "dawnlit_gospel_spell_book",
            DawnlitGospelSpellBook::new
    );
    public static final DeferredHolder<Item, DawnlitGospel2SpellBook> DAWNLIT_GOSPEL_2_SPELL_BOOK = ITEMS.register(
            "dawnlit_gospel_2_spell_book",
            DawnlitGospel2SpellBook::new
    );
    public static final DeferredHolder<Item, DawnlitGospel3SpellBook> DAWNLIT_GOSPEL_3_SPELL_BOOK = ITEMS.register(
            "dawnlit_gospel_3_spell_book",
            DawnlitGospel3SpellBook::new
    );
    public static final DeferredHolder<Item, FrostveinCodexSpellBook> FROSTVEIN_CODEX_SPELL_BOOK = ITEMS.register(
            "frostvein_codex_spell_book",
            FrostveinCodexSpellBook::new
    );
    public static final DeferredHolder<Item, FrostveinCodex2SpellBook> FROSTVEIN_CODEX_2_SPELL_BOOK = ITEMS.register(
            "frostvein_codex_2_spell_book",
            FrostveinCodex2SpellBook::new
    );
    public static final DeferredHolder<Item, FrostveinCodex3SpellBook> FROSTVEIN_CODEX_3_SPELL_BOOK = ITEMS.register(
            "frostvein_codex_3_spell_book",
            FrostveinCodex3SpellBook::new
    );
    public static final DeferredHolder<Item, StormcallerLexiconSpellBook> STORMCALLER_LEXICON_SPELL_BOOK = ITEMS.register(
            "stormcaller_lexicon_spell_book",
            StormcallerLexiconSpellBook::new
    );
    public static final DeferredHolder<Item, StormcallerLexicon2SpellBook> STORMCALLER_LEXICON_2_SPELL_BOOK = ITEMS.register(
            "stormcaller_lexicon_2_spell_book",
            StormcallerLexicon2SpellBook::new
    );
    public static final DeferredHolder<Item, StormcallerLexicon3SpellBook> STORMCALLER_LEXICON_3_SPELL_BOOK = ITEMS.register(
            "stormcaller_lexicon_3_spell_book",
            StormcallerLexicon3SpellBook::new
    );
    public static final DeferredHolder<Item, VerdantTestamentSpellBook> VERDANT_TESTAMENT_SPELL_BOOK = ITEMS.register(
            "verdant_testament_spell_book",
            VerdantTestamentSpellBook::new
    );
    public static final DeferredHolder<Item, VerdantTestament2SpellBook> VERDANT_TESTAMENT_2_SPELL_BOOK = ITEMS.register(
            "verdant_testament_2_spell_book",
            VerdantTestament2SpellBook::new
    );
    public static final DeferredHolder<Item, VerdantTestament3SpellBook> VERDANT_TESTAMENT_3_SPELL_BOOK = ITEMS.register(
            "verdant_testament_3_spell_book",
            VerdantTestament3SpellBook::new
    );
    public static final DeferredHolder<Item, SanguineTestamentSpellBook> SANGUINE_TESTAMENT_SPELL_BOOK = ITEMS.register(
            "sanguine_testament_spell_book",
            SanguineTestamentSpellBook::new
    );
    public static final DeferredHolder<Item, SanguineTestament2SpellBook> SANGUINE_TESTAMENT_2_SPELL_BOOK = ITEMS.register(
            "sanguine_testament_2_spell_book",
            SanguineTestament2SpellBook::new
    );
    public static final DeferredHolder<Item, SanguineTestament3SpellBook> SANGUINE_TESTAMENT_3_SPELL_BOOK = ITEMS.register(
            "sanguine_testament_3_spell_book",
            SanguineTestament3SpellBook::new
    );
    /**
     * Registered only when LEGENDARY_MONSTERS_LOADED is true. Otherwise the ternary never calls
     * ITEMS.register, no somakespells:soullit_testament_spell_book entry is queued, and the field
     * is null. Any code that reads this holder has to null-check it first, because calling get()
     * on the null field throws a NullPointerException.
     */
    public static final DeferredHolder<Item, SoullitTestamentSpellBook> SOULLIT_TESTAMENT_SPELL_BOOK = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("soullit_testament_spell_book", SoullitTestamentSpellBook::new)
            : null;
    public static final DeferredHolder<Item, SoullitTestament2SpellBook> SOULLIT_TESTAMENT_2_SPELL_BOOK = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("soullit_testament_2_spell_book", SoullitTestament2SpellBook::new)
            : null;
    public static final DeferredHolder<Item, SoullitTestament3SpellBook> SOULLIT_TESTAMENT_3_SPELL_BOOK = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("soullit_testament_3_spell_book", SoullitTestament3SpellBook::new)
            : null;
    /**
     * Gated by ISS_LOADED in the same way. When that flag is false, the three axiomatic codex
     * holders are null and no ids are queued for them.
     */
    public static final DeferredHolder<Item, AxiomaticCodexSpellBook> AXIOMATIC_CODEX_SPELL_BOOK = ISS_LOADED
            ? ITEMS.register("axiomatic_codex_spell_book", AxiomaticCodexSpellBook::new)
            : null;
    public static final DeferredHolder<Item, AxiomaticCodex2SpellBook> AXIOMATIC_CODEX_2_SPELL_BOOK = ISS_LOADED
            ? ITEMS.register("axiomatic_codex_2_spell_book", AxiomaticCodex2SpellBook::new)
            : null;
    public static final DeferredHolder<Item, AxiomaticCodex3SpellBook> AXIOMATIC_CODEX_3_SPELL_BOOK = ISS_LOADED
            ? ITEMS.register("axiomatic_codex_3_spell_book", AxiomaticCodex3SpellBook::new)
            : null;
    /**
     * Declared as Supplier<Item> rather than DeferredHolder, so callers see only get(), even
     * though ITEMS.register returns a DeferredHolder. SoulFireNecklace is built through its
     * no-argument constructor, so none of its properties are set at this call site.
     */
    public static final Supplier<Item> SOUL_FIRE_NECKLACE = ITEMS.register("soul_fire_necklace", SoulFireNecklace::new);
    /**
     * Built from the library's UpgradeOrbItem rather than a mod subclass. The orbs in this file
     * differ only by id, rarity and the ModUpgradeOrbTypes value stored under
     * ComponentRegistry.UPGRADE_ORB_TYPE, here AQUA_SPELL_POWER. Adding another orb therefore
     * takes a new ModUpgradeOrbTypes value plus a holder shaped like this one.
     */
    public static final DeferredHolder<Item, Item> AQUA_UPGRADE_ORB = ITEMS.register("aqua_upgrade_orb",
            () -> new UpgradeOrbItem(
                    new Item.Properties().rarity(Rarity.UNCOMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.AQUA_SPELL_POWER)
            )
    );
    /**
     * Same construction with the soul fire type value. The matching rune and small orb are
     * registered further down.
     */
    public static final DeferredHolder<Item, Item> SOUL_FIRE_UPGRADE_ORB = ITEMS.register("soul_fire_upgrade_orb",
            () -> new UpgradeOrbItem(
                    new Item.Properties().rarity(Rarity.UNCOMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.SOUL_FIRE_SPELL_POWER)
            )
    );
    public static final DeferredHolder<Item, Item> ELDRITCH_UPGRADE_ORB = ITEMS.register("eldritch_upgrade_orb",
            () -> new UpgradeOrbItem(
                    new Item.Properties().rarity(Rarity.UNCOMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.ELDRITCH_SPELL_POWER)
            )
    );
    /**
     * Runes are plain Item instances with no behavior of their own. COMMON rarity leaves the name
     * in the default tooltip color.
     */
    public static final DeferredHolder<Item, Item> ELDRITCH_RUNE = ITEMS.register("eldritch_rune",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    public static final DeferredHolder<Item, Item> AQUA_RUNE = ITEMS.register("aqua_rune",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    public static final DeferredHolder<Item, Item> SOUL_FIRE_RUNE = ITEMS.register("soul_fire_rune",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    /**
     * RARE rarity gives the eye a colored name, where the runes above keep the default color.
     */
    public static final DeferredHolder<Item, Item> ELDER_GUARDIAN_EYE = ITEMS.register("elder_guardian_eye",
            () -> new Item(new Item.Properties().rarity(Rarity.RARE)));
    /**
     * FIRE and SOUL_FIRE are registered as plain COMMON items, with no block or behavior attached
     * in this registration.
     */
    public static final DeferredHolder<Item, Item> FIRE = ITEMS.register("fire",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    public static final DeferredHolder<Item, Item> SOUL_FIRE = ITEMS.register("soul_fire",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON)));
    /**
     * fireResistant() stops the dropped item entity from burning up in fire or lava, the same flag
     * that vanilla netherite items carry.
     */
    public static final DeferredHolder<Item, Item> TORMENTED_SPIRIT = ITEMS.register("tormented_spirit",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    /**
     * Registered only when the legendary monsters compat is present. Without it, this field is
     * null, just like the soullit books.
     */
    public static final DeferredHolder<Item, Item> CORRUPTED_RED_SOUL = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("corrupted_red_soul",
            () -> new Item(new Item.Properties().rarity(Rarity.EPIC).fireResistant()))
            : null;
    /**
     * durability(16) sets a maximum damage of 16, and in vanilla Item.Properties it also caps the
     * stack size at 1. The typed holder returns RedSoulLanternItem from get(). The field is null
     * when LEGENDARY_MONSTERS_LOADED is false.
     */
    public static final DeferredHolder<Item, RedSoulLanternItem> RED_SOUL_LANTERN = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("red_soul_lantern",
            () -> new RedSoulLanternItem(new Item.Properties().rarity(Rarity.EPIC).durability(16)))
            : null;
    /**
     * The soul blaze rod and powder are fire-resistant UNCOMMON materials, so they survive being
     * dropped into fire or lava.
     */
    public static final DeferredHolder<Item, Item> SOUL_BLAZE_ROD = ITEMS.register("soul_blaze_rod",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    public static final DeferredHolder<Item, Item> SOUL_BLAZE_POWDER = ITEMS.register("soul_blaze_powder",
            () -> new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant()));
    /**
     * Each staff and weapon below passes its Item.Properties into its class constructor, which is
     * where its rarity and its single-item stack limit come from.
     */
    public static final DeferredHolder<Item, Item> AQUAMANCER_STAFF = ITEMS.register("aquamancer_staff",
            () -> new AquamancerStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> IGNITIUM_STAFF = ITEMS.register("ignitium_staff",
            () -> new IgnitiumStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> SOUL_FIRE_IGNITIUM_STAFF = ITEMS.register("soul_fire_ignitium_staff",
            () -> new SoulFireIgnitiumStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * The spirit staff is the only staff gated by LEGENDARY_MONSTERS_LOADED, and the field is null
     * when that flag is false.
     */
    public static final DeferredHolder<Item, Item> SPIRIT_STAFF = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("spirit_staff",
            () -> new SpiritStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)))
            : null;
    /**
     * Gated by ISS_LOADED, and null when that flag is false.
     */
    public static final DeferredHolder<Item, Item> SYMMETRY_STAFF = ISS_LOADED
            ? ITEMS.register("symmetry_staff",
            () -> new SymmetryStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)))
            : null;
    public static final DeferredHolder<Item, Item> ARCHANGELS_STAFF = ITEMS.register("archangels_staff",
            () -> new ArchangelsStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> WITHERED_ROSE_STAFF = ITEMS.register("withered_rose_staff",
            () -> new WitheredRoseStaffItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * The three grimoire items share the EPIC, single-stack properties used by the staffs.
     */
    public static final DeferredHolder<Item, Item> DORMANT_GRIMOIRE = ITEMS.register("dormant_grimoire",
            () -> new DormantGrimoireItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> SANCTUM_GRIMOIRE = ITEMS.register("sanctum_grimoire",
            () -> new SanctumGrimoireItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> PROFANE_GRIMOIRE = ITEMS.register("profane_grimoire",
            () -> new ProfaneGrimoireItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * The greataxe and core splitter also keep the EPIC, single-stack properties.
     */
    public static final DeferredHolder<Item, Item> GLACIUM_GREATAXE = ITEMS.register("glacium_greataxe",
            () -> new GlaciumGreataxeItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    public static final DeferredHolder<Item, Item> CORE_SPLITTER = ITEMS.register("core_splitter",
            () -> new CoreSplitterItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * From here the weapons mostly use RARE instead of EPIC. The second and third fragmented
     * swords and the witherite glaive are the EPIC exceptions.
     */
    public static final DeferredHolder<Item, Item> COPPER_GLOVE = ITEMS.register("copper_glove",
            () -> new CopperGloveItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));
    public static final DeferredHolder<Item, Item> HALLOW_SWORD = ITEMS.register("hallow_sword",
            () -> new HallowSwordItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    /**
     * Each fragmented sword stage is its own class and id. Nothing in these registrations links
     * one stage to the next.
     */
    public static final DeferredHolder<Item, Item> FRAGMENTED_SWORD_1 = ITEMS.register("fragmented_sword_1",
            () -> new FragmentedSword1Item(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> FRAGMENTED_SWORD_2 = ITEMS.register("fragmented_sword_2",
            () -> new FragmentedSword2Item(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> FRAGMENTED_SWORD_3 = ITEMS.register("fragmented_sword_3",
            () -> new FragmentedSword3Item(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> CENTAURI = ITEMS.register("centauri",
            () -> new CentauriItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> LAST_MOURNING = ITEMS.register("last_mourning",
            () -> new LastMourningItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> MIRRORED_EDGE = ITEMS.register("mirrored_edge",
            () -> new MirroredEdgeItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> RADIANT_JUDGMENT = ITEMS.register("radiant_judgment",
            () -> new RadiantJudgmentItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> SCORN = ITEMS.register("scorn",
            () -> new ScornItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> SCULKBORNE_AXE = ITEMS.register("sculkborne_axe",
            () -> new SculkborneAxeItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> TIDE_PIERCER = ITEMS.register("tide_piercer",
            () -> new TidePiercerItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> TOTEM_DAGGER = ITEMS.register("totem_dagger",
            () -> new TotemDaggerItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> WITHERITE_GLAIVE = ITEMS.register("witherite_glaive",
            () -> new WitheriteGlaiveItem(new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> RUINED_BLADE = ITEMS.register("ruined_blade",
            () -> new RuinedBladeItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    public static final DeferredHolder<Item, Item> BOLTCUTTER_DAGGER = ITEMS.register("boltcutter_dagger",
            () -> new BoltcutterDaggerItem(new Item.Properties().rarity(Rarity.RARE).stacksTo(1)));

    /**
     * A generic sword class configured from arguments: Tiers.IRON, two numbers, the properties,
     * then an attribute modifier on ENDER_SPELL_POWER. With ADD_MULTIPLIED_BASE, an amount of 0.15
     * adds 15 percent of the attribute's base value, so a base of 1.0 becomes 1.15. The modifier
     * id somakespells:forbidden_hammer_modifier identifies this modifier on the attribute. Reusing
     * an id from another item would let the two modifiers replace each other.
     */
    public static final DeferredHolder<Item, Item> FORBIDDEN_HAMMER = ITEMS.register("forbidden_hammer",
            () -> new BaseAttributeSwordItem(
                    Tiers.IRON, 15, -3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.ENDER_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "forbidden_hammer_modifier"),
                    0.15, AttributeModifier.Operation.ADD_MULTIPLIED_BASE
            )
    );

    /**
     * All eight sabers share ToggleableSpellbladeItem and differ only in their numbers, spell
     * power attribute and modifier id. The last argument sits where the hammer passes its modifier
     * amount, but no Operation follows it at this call site. The exo light and exo dual sabers
     * both target LIGHTNING_SPELL_POWER, so their modifier ids must stay distinct to avoid
     * colliding on that attribute.
     */
    public static final DeferredHolder<Item, Item> EXO_LIGHT_SABER = ITEMS.register("exo_light_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 11, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.LIGHTNING_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "exo_light_saber_modifier"),
                    0.15
            )
    );
    /**
     * The flare, frostflow and plague light sabers repeat the exo saber's numbers, using fire, ice
     * and nature spell power respectively.
     */
    public static final DeferredHolder<Item, Item> FLARE_LIGHT_SABER = ITEMS.register("flare_light_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 11, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.FIRE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "flare_light_saber_modifier"),
                    0.15
            )
    );
    public static final DeferredHolder<Item, Item> FROSTFLOW_LIGHT_SABER = ITEMS.register("frostflow_light_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 11, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.ICE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "frostflow_light_saber_modifier"),
                    0.15
            )
    );
    public static final DeferredHolder<Item, Item> PLAGUE_LIGHT_SABER = ITEMS.register("plague_light_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 11, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.NATURE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "plague_light_saber_modifier"),
                    0.15
            )
    );
    /**
     * Compared with the light sabers, the dual sabers change two arguments: the second goes from
     * 11 to 14 and the last from 0.15 to 0.2. The tier, the 3 and -2.3f stay the same.
     */
    public static final DeferredHolder<Item, Item> EXO_DUAL_SABER = ITEMS.register("exo_dual_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 14, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.LIGHTNING_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "exo_dual_saber_modifier"),
                    0.2
            )
    );
    public static final DeferredHolder<Item, Item> FLARE_DUAL_SABER = ITEMS.register("flare_dual_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 14, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.FIRE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "flare_dual_saber_modifier"),
                    0.2
            )
    );
    public static final DeferredHolder<Item, Item> FROSTFLOW_DUAL_SABER = ITEMS.register("frostflow_dual_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 14, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.ICE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "frostflow_dual_saber_modifier"),
                    0.2
            )
    );
    public static final DeferredHolder<Item, Item> PLAGUE_DUAL_SABER = ITEMS.register("plague_dual_saber",
            () -> new ToggleableSpellbladeItem(
                    Tiers.IRON, 14, 3, -2.3f,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1),
                    AttributeRegistry.NATURE_SPELL_POWER,
                    ResourceLocation.fromNamespaceAndPath("somakespells", "plague_dual_saber_modifier"),
                    0.2
            )
    );
    /**
     * The small orbs are COMMON, one rarity step below the UNCOMMON aqua, soul fire and eldritch
     * orbs above. Each one stores the _SMALL counterpart of a ModUpgradeOrbTypes value in the same
     * data component.
     */
    public static final DeferredHolder<Item, Item> FIRE_UPGRADE_ORB_SMALL = ITEMS.register("fire_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.FIRE_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> ICE_UPGRADE_ORB_SMALL = ITEMS.register("ice_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.ICE_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> LIGHTNING_UPGRADE_ORB_SMALL = ITEMS.register("lightning_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.LIGHTNING_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> HOLY_UPGRADE_ORB_SMALL = ITEMS.register("holy_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.HOLY_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> ENDER_UPGRADE_ORB_SMALL = ITEMS.register("ender_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.ENDER_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> BLOOD_UPGRADE_ORB_SMALL = ITEMS.register("blood_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.BLOOD_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> EVOCATION_UPGRADE_ORB_SMALL = ITEMS.register("evocation_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.EVOCATION_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> NATURE_UPGRADE_ORB_SMALL = ITEMS.register("nature_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.NATURE_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> ELDRITCH_UPGRADE_ORB_SMALL = ITEMS.register("eldritch_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.ELDRITCH_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> AQUA_UPGRADE_ORB_SMALL = ITEMS.register("aqua_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.AQUA_SPELL_POWER_SMALL))
    );

    public static final DeferredHolder<Item, Item> SOUL_FIRE_UPGRADE_ORB_SMALL = ITEMS.register("soul_fire_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.SOUL_FIRE_SPELL_POWER_SMALL))
    );

    /**
     * Gated like the spirit staff. SPIRIT_SPELL_POWER_SMALL is read only inside the supplier,
     * which is never registered when the flag is false.
     */
    public static final DeferredHolder<Item, Item> SPIRIT_UPGRADE_ORB_SMALL = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("spirit_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.SPIRIT_SPELL_POWER_SMALL)))
            : null;

    /**
     * The symmetry counterpart of the spirit orb, gated by ISS_LOADED and null when that flag is
     * false.
     */
    public static final DeferredHolder<Item, Item> SYMMETRY_UPGRADE_ORB_SMALL = ISS_LOADED
            ? ITEMS.register("symmetry_upgrade_orb_small",
            () -> new UpgradeOrbItem(new Item.Properties().rarity(Rarity.COMMON).component(ComponentRegistry.UPGRADE_ORB_TYPE, ModUpgradeOrbTypes.SYMMETRY_SPELL_POWER_SMALL)))
            : null;

    /**
     * DeferredSpawnEggItem takes the entity type holder instead of a resolved EntityType, so the
     * entity does not need to be registered when this item is built. The two hex ints are the
     * egg's background and highlight colors, packed as 0xRRGGBB. No rarity or stack size is set,
     * so vanilla defaults apply.
     */
    public static final DeferredHolder<Item, Item> SOUL_BLAZE_SPAWN_EGG =
            ITEMS.register("soul_blaze_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.SOUL_BLAZE,
                    0x32545b,
                    0x93f3f7,
                    new Item.Properties()));

    /**
     * Each ghost egg follows the same shape, pairing one ModEntityTypes holder with its own two
     * colors.
     */
    public static final DeferredHolder<Item, Item> AQUA_GHOST_SPAWN_EGG =
            ITEMS.register("aqua_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.AQUA_GHOST,
                    0x2b6fa3,
                    0x91e0ff,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> FIRE_GHOST_SPAWN_EGG =
            ITEMS.register("fire_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.FIRE_GHOST,
                    0xb03a2e,
                    0xffb74d,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> ICE_GHOST_SPAWN_EGG =
            ITEMS.register("ice_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.ICE_GHOST,
                    0x5d88b0,
                    0xe1f5fe,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> LIGHTNING_GHOST_SPAWN_EGG =
            ITEMS.register("lightning_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.LIGHTNING_GHOST,
                    0x5c3b93,
                    0xe7d95a,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> HOLY_GHOST_SPAWN_EGG =
            ITEMS.register("holy_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.HOLY_GHOST,
                    0xd9c48b,
                    0xfff6d6,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> ENDER_GHOST_SPAWN_EGG =
            ITEMS.register("ender_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.ENDER_GHOST,
                    0x3a215f,
                    0xb05dff,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> BLOOD_GHOST_SPAWN_EGG =
            ITEMS.register("blood_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.BLOOD_GHOST,
                    0x5b1a1a,
                    0xd66a6a,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> EVOCATION_GHOST_SPAWN_EGG =
            ITEMS.register("evocation_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.EVOCATION_GHOST,
                    0x2f4f6f,
                    0xa7c7e7,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> NATURE_GHOST_SPAWN_EGG =
            ITEMS.register("nature_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.NATURE_GHOST,
                    0x2d5a2d,
                    0x8ed18e,
                    new Item.Properties()));

    public static final DeferredHolder<Item, Item> ELDRITCH_GHOST_SPAWN_EGG =
            ITEMS.register("eldritch_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
                    ModEntityTypes.ELDRITCH_GHOST,
                    0x1e6f6a,
                    0x8fe0db,
                    new Item.Properties()));

    /**
     * Registered only when LEGENDARY_MONSTERS_LOADED is true. ModEntityTypes.SPIRIT_GHOST is read
     * inside the lambda, which is never handed to the register when the flag is false, and the
     * field stays null.
     */
    public static final DeferredHolder<Item, Item> SPIRIT_GHOST_SPAWN_EGG = LEGENDARY_MONSTERS_LOADED
            ? ITEMS.register("spirit_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
            ModEntityTypes.SPIRIT_GHOST,
            0x2a6f73,
            0xa6e3e9,
            new Item.Properties()))
            : null;

    /**
     * The ISS_LOADED counterpart for the symmetry ghost egg, null when that flag is false.
     */
    public static final DeferredHolder<Item, Item> SYMMETRY_GHOST_SPAWN_EGG = ISS_LOADED
            ? ITEMS.register("symmetry_ghost_spawn_egg", () -> new DeferredSpawnEggItem(
            ModEntityTypes.SYMMETRY_GHOST,
            0x2a4b7c,
            0xa9c6ff,
            new Item.Properties()))
            : null;
    /**
     * Each armor piece passes a material from ModArmorMaterials and an ArmorItem.Type, which fixes
     * the piece's equipment slot. The four ceranium pieces share one material, so whatever that
     * material defines changes for all four together.
     */
    public static final DeferredHolder<Item, Item> CERANIUM_HELMET = ITEMS.register("ceranium_helmet",
            () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.HELMET,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> CERANIUM_CHESTPLATE = ITEMS.register("ceranium_chestplate",
            () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> CERANIUM_LEGGINGS = ITEMS.register("ceranium_leggings",
            () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> CERANIUM_BOOTS = ITEMS.register("ceranium_boots",
            () -> new CeraniumArmorItem(ModArmorMaterials.CERANIUM, ArmorItem.Type.BOOTS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    /**
     * The aquamancer and abyssium sets repeat this pattern, each with its own material and armor
     * class.
     */
    public static final DeferredHolder<Item, Item> AQUAMANCER_HELMET = ITEMS.register("aquamancer_helmet",
            () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.HELMET,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> AQUAMANCER_CHESTPLATE = ITEMS.register("aquamancer_chestplate",
            () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> AQUAMANCER_LEGGINGS = ITEMS.register("aquamancer_leggings",
            () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> AQUAMANCER_BOOTS = ITEMS.register("aquamancer_boots",
            () -> new AquamancerArmorItem(ModArmorMaterials.AQUAMANCER, ArmorItem.Type.BOOTS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> ABYSSIUM_HELMET = ITEMS.register("abyssium_helmet",
            () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.HELMET,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> ABYSSIUM_CHESTPLATE = ITEMS.register("abyssium_chestplate",
            () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> ABYSSIUM_LEGGINGS = ITEMS.register("abyssium_leggings",
            () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.LEGGINGS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));

    public static final DeferredHolder<Item, Item> ABYSSIUM_BOOTS = ITEMS.register("abyssium_boots",
            () -> new AbyssiumArmorItem(ModArmorMaterials.ABYSSIUM, ArmorItem.Type.BOOTS,
                    new Item.Properties().rarity(Rarity.EPIC).stacksTo(1)));
    /**
     * Custom rarities are looked up inside the supplier. The LanrariaRarities value therefore only
     * has to exist when the item registry fires, not when this class loads.
     */
    public static final DeferredHolder<Item, Item> CERANIUM_INGOT = ITEMS.register("ceranium_ingot",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.CERANIUM_RARITY.getValue())));
    /**
     * Uses a method reference to the private factory below instead of an inline lambda. The
     * template is still built only when the registry event calls the supplier.
     */
    public static final DeferredHolder<Item, Item> CERANIUM_UPGRADE_SMITHING_TEMPLATE = ITEMS.register("ceranium_upgrade_smithing_template",
            ModItems::createCeraniumUpgradeTemplate);
    /**
     * Like the ingot, the plate reads its rarity from LanrariaRarities inside the lambda.
     * stacksTo(64) sets an explicit stack size on top of that rarity.
     */
    public static final DeferredHolder<Item, Item> CERANIUM_PLATE = ITEMS.register("ceranium_plate",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.CERANIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> ABYSSIUM_INGOT = ITEMS.register("abyssium_ingot",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.ABYSSIUM_RARITY.getValue())));
    public static final DeferredHolder<Item, Item> ABYSSIUM_UPGRADE_SMITHING_TEMPLATE = ITEMS.register("abyssium_upgrade_smithing_template",
            ModItems::createAbyssiumUpgradeTemplate);
    /**
     * The cursium and ignitium parts each share one custom rarity per material, so changing
     * CURSIUM_RARITY or IGNITIUM_RARITY changes the rarity of both items of that material.
     */
    public static final DeferredHolder<Item, Item> CURSIUM_PLATE = ITEMS.register("cursium_plate",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.CURSIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> CURSIUM_CORE = ITEMS.register("cursium_core",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.CURSIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> IGNITIUM_PLATE = ITEMS.register("ignitium_plate",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.IGNITIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> IGNITIUM_CORE = ITEMS.register("ignitium_core",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.IGNITIUM_RARITY.getValue()).stacksTo(64)));
    /**
     * The witherite, ancient metal and magmarium parts use vanilla COMMON rarity instead of a
     * LanrariaRarities value.
     */
    public static final DeferredHolder<Item, Item> WITHERITE_PLATE = ITEMS.register("witherite_plate",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON).stacksTo(64)));
    public static final DeferredHolder<Item, Item> WITHERITE_STAR = ITEMS.register("witherite_star",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON).stacksTo(64)));
    public static final DeferredHolder<Item, Item> ABYSSIUM_PLATE = ITEMS.register("abyssium_plate",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.ABYSSIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> ABYSSIUM_CORE = ITEMS.register("abyssium_core",
            () -> new Item(new Item.Properties().rarity(LanrariaRarities.ABYSSIUM_RARITY.getValue()).stacksTo(64)));
    public static final DeferredHolder<Item, Item> ANCIENT_METAL_PLATE = ITEMS.register("ancient_metal_plate",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON).stacksTo(64)));
    public static final DeferredHolder<Item, Item> MAGMARIUM_PLATE = ITEMS.register("magmarium_plate",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON).stacksTo(64)));
    public static final DeferredHolder<Item, Item> MAGMARIUM_INGOT = ITEMS.register("magmarium_ingot",
            () -> new Item(new Item.Properties().rarity(Rarity.COMMON).stacksTo(64)));

    /**
     * Has to be called with the mod's event bus during mod construction. Touching ITEMS here first
     * initializes the class, which runs every field initializer above and queues all the entries,
     * skipping the gated ones whose flag is false, before the register is attached. The items
     * themselves are built later, when the bus fires the item registry event.
     */
    public static void register(IEventBus eventBus) {
        // Subscribes the register to the bus. Only entries already queued in ITEMS when that
        // registry event fires end up in the item registry.
        ITEMS.register(eventBus);
    }

    /**
     * Builds the vanilla SmithingTemplateItem from three mod translation keys and two reused
     * netherite-upgrade keys. The applies-to and ingredients lines are blue, the upgrade
     * description is gray, and then come the base and addition slot tooltips. The
     * item.somakespells keys must exist in the language files, because a missing translation shows
     * as its raw key. The empty FeatureFlag array means no feature flag is required, so the
     * template is always enabled.
     */
    private static Item createCeraniumUpgradeTemplate() {
        return new SmithingTemplateItem(
                Component.translatable("item.somakespells.ceranium_upgrade.applies_to.desc").withStyle(ChatFormatting.BLUE),
                Component.translatable("item.somakespells.ceranium_upgrade.ingredients.desc").withStyle(ChatFormatting.BLUE),
                Component.translatable("item.somakespells.ceranium_upgrade.desc").withStyle(ChatFormatting.GRAY),
                Component.translatable("item.minecraft.smithing_template.netherite_upgrade.base_slot_description"),
                Component.translatable("item.minecraft.smithing_template.netherite_upgrade.additions_slot_description"),
                createUpgradeTemplateBaseSlotDescriptions(),
                createUpgradeTemplateAdditionSlotDescriptions(),
                new FeatureFlag[0]
        );
    }

    /**
     * Identical to the ceranium factory except that the three mod keys use the abyssium_upgrade
     * prefix. Both factories share the same slot descriptions and icon lists.
     */
    private static Item createAbyssiumUpgradeTemplate() {
        return new SmithingTemplateItem(
                Component.translatable("item.somakespells.abyssium_upgrade.applies_to.desc").withStyle(ChatFormatting.BLUE),
                Component.translatable("item.somakespells.abyssium_upgrade.ingredients.desc").withStyle(ChatFormatting.BLUE),
                Component.translatable("item.somakespells.abyssium_upgrade.desc").withStyle(ChatFormatting.GRAY),
                Component.translatable("item.minecraft.smithing_template.netherite_upgrade.base_slot_description"),
                Component.translatable("item.minecraft.smithing_template.netherite_upgrade.additions_slot_description"),
                createUpgradeTemplateBaseSlotDescriptions(),
                createUpgradeTemplateAdditionSlotDescriptions(),
                new FeatureFlag[0]
        );
    }

    /**
     * Icons the smithing table shows in the empty base slot, cycling through the vanilla helmet,
     * chestplate, leggings and boots silhouettes. List.of builds a new immutable list on each
     * call, and both template factories call this method.
     */
    private static List<ResourceLocation> createUpgradeTemplateBaseSlotDescriptions() {
        return List.of(
                ResourceLocation.fromNamespaceAndPath("minecraft", "item/empty_armor_slot_helmet"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "item/empty_armor_slot_chestplate"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "item/empty_armor_slot_leggings"),
                ResourceLocation.fromNamespaceAndPath("minecraft", "item/empty_armor_slot_boots")
        );
    }

    /**
     * A single vanilla ingot silhouette for the addition slot, so that slot shows one fixed icon
     * instead of cycling.
     */
    private static List<ResourceLocation> createUpgradeTemplateAdditionSlotDescriptions() {
        return List.of(
                ResourceLocation.fromNamespaceAndPath("minecraft", "item/empty_slot_ingot")
        );
    }
}
