/*
 * Registers with JEI this mod's upgrade forge and pedestal ritual recipes, their catalyst items
 * and info pages for the blaze rods, then hides chosen items and arcane anvil recipes once the JEI
 * runtime is ready. registerRecipes reads recipes from the client level's recipe manager. Upgrade
 * recipes are sorted by family, then tier step, then id string. Pedestal recipes are sorted by
 * result item, then center-item variant, then id string. Infernal fire content is shown only when
 * BornInChaosCompat reports its mod loaded. Without it, that content is filtered out of the
 * recipes and hidden from the ingredient list. Sort keys come from the two static order maps, and
 * any key missing from a map sorts after every listed one.
 */
package com.lanraria.somakespells.integration.jei;

import com.lanraria.somakespells.compat.BornInChaosCompat;
import com.lanraria.somakespells.recipe.pedestal_ritual.PedestalRitualRecipe;
import com.lanraria.somakespells.recipe.upgrade_forge.UpgradeForgeRecipe;
import com.lanraria.somakespells.registries.ModCompatItems;
import com.lanraria.somakespells.registries.ModItems;
import com.lanraria.somakespells.registries.ModRecipes;
import com.lanraria.somakespells.ritual.RitualElementalMode;

import io.redspace.ironsspellbooks.jei.ArcaneAnvilJeiRecipe;
import io.redspace.ironsspellbooks.jei.ArcaneAnvilRecipeCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;

@JeiPlugin
public class LanrariaJeiPlugin implements IModPlugin {
    private static final ResourceLocation PLUGIN_UID = ResourceLocation.fromNamespaceAndPath("somakespells", "jei_plugin");
    /**
     * Display position of each upgrade forge family, keyed by the recipe name after familyOrder
     * strips the upgrade_ prefix and the tier suffix. A family not listed here gets
     * Integer.MAX_VALUE and sorts after all listed ones.
     */
    private static final Map<String, Integer> FAMILY_ORDER = Map.ofEntries(
            Map.entry("burning_magma", 0),
            Map.entry("tidebound", 1),
            Map.entry("starless_grimoire", 2),
            Map.entry("voidbound_codex", 3),
            Map.entry("invoker_canon", 4),
            Map.entry("dawnlit_gospel", 5),
            Map.entry("frostvein_codex", 6),
            Map.entry("stormcaller_lexicon", 7),
            Map.entry("verdant_testament", 8),
            Map.entry("sanguine_testament", 9),
            Map.entry("soullit_testament", 10),
            Map.entry("axiomatic_codex", 11),
            Map.entry("stoneheart_codex", 12),
            Map.entry("resonance_canticle", 13),
            Map.entry("dormant_grimoire_to_sanctum", 14),
            Map.entry("dormant_grimoire_to_profane", 15)
    );
    /**
     * Display position of pedestal rituals, keyed by the full namespace:path id of the result
     * item. Results not listed here sort last.
     */
    private static final Map<String, Integer> PEDESTAL_RESULT_ORDER = Map.ofEntries(
            Map.entry("somakespells:fire", 0),
            Map.entry("somakespells:soul_fire", 1),
            Map.entry("somakespells:infernal_fire", 2),
            Map.entry("somakespells:ignitium_staff", 3),
            Map.entry("somakespells:soul_fire_ignitium_staff", 4),
            Map.entry("somakespells:infernal_fire_ignitium_staff", 5),
            Map.entry("somakespells:soul_fire_rune", 6),
            Map.entry("somakespells:infernal_fire_rune", 7),
            Map.entry("somakespells:soul_fire_upgrade_orb", 8),
            Map.entry("somakespells:infernal_fire_upgrade_orb", 9),
            Map.entry("somakespells:soul_fire_necklace", 10),
            Map.entry("somakespells:infernal_fire_necklace", 12)
    );

    @Override
    public ResourceLocation getPluginUid() {
        return PLUGIN_UID;
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(
                new UpgradeForgeJeiCategory(registration.getJeiHelpers().getGuiHelper()),
                new PedestalRitualJeiCategory(registration.getJeiHelpers().getGuiHelper())
        );
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no client level loaded there is no recipe manager to read, so no recipes or info
        // pages are registered.
        if (minecraft.level == null) {
            return;
        }

        // The three sort keys are applied in order: family, then step (t1_to_t2 before t2_to_t3),
        // then the full id string. The id string breaks ties, so recipes outside both maps still
        // come out in a fixed order.
        List<UpgradeForgeRecipe> recipes = minecraft.level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.UPGRADE_FORGE_TYPE.get())
                .stream()
                .sorted(Comparator.<RecipeHolder<UpgradeForgeRecipe>>comparingInt(holder -> familyOrder(holder.id()))
                        .thenComparingInt(holder -> upgradeStepOrder(holder.id()))
                        .thenComparing(holder -> holder.id().toString()))
                .map(RecipeHolder::value)
                .toList();
        registration.addRecipes(UpgradeForgeJeiCategory.RECIPE_TYPE, recipes);

        // Infernal fire rituals are dropped unless the compat mod is loaded. The rest are ordered
        // by result item, then by which center item the variant uses, then by id.
        List<PedestalRitualRecipe> pedestalRecipes = minecraft.level.getRecipeManager()
                .getAllRecipesFor(ModRecipes.PEDESTAL_RITUAL_TYPE.get())
                .stream()
                .filter(holder -> BornInChaosCompat.isLoaded() || !isInfernalFireRecipe(holder.value()))
                .sorted(Comparator.<RecipeHolder<PedestalRitualRecipe>>comparingInt(holder -> pedestalResultOrder(holder.value()))
                        .thenComparingInt(holder -> pedestalVariantOrder(holder.value()))
                        .thenComparing(holder -> holder.id().toString()))
                .map(RecipeHolder::value)
                .toList();
        registration.addRecipes(PedestalRitualJeiCategory.RECIPE_TYPE, pedestalRecipes);
        registration.addIngredientInfo(
                ModItems.SOUL_BLAZE_ROD.get(),
                Component.translatable("jei.somakespells.soul_blaze_rod.info.1"),
                Component.translatable("jei.somakespells.soul_blaze_rod.info.2")
        );
        // The infernal blaze rod holder is read only under the same loaded check that
        // getHiddenJeiStacks uses to hide it.
        if (BornInChaosCompat.isLoaded()) {
            registration.addIngredientInfo(
                    ModCompatItems.INFERNAL_BLAZE_ROD.get(),
                    Component.translatable("jei.somakespells.infernal_blaze_rod.info.1"),
                    Component.translatable("jei.somakespells.infernal_blaze_rod.info.2")
            );
        }
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(new ItemStack(ModItems.UPGRADE_FORGE.get()), UpgradeForgeJeiCategory.RECIPE_TYPE);
        // Both the altar item from the imported cataclysm ModItems and this mod's pedestal of fire
        // act as catalysts for pedestal rituals.
        registration.addRecipeCatalyst(new ItemStack(com.github.L_Ender.cataclysm.init.ModItems.ALTAR_OF_FIRE.get()), PedestalRitualJeiCategory.RECIPE_TYPE);
        registration.addRecipeCatalyst(new ItemStack(ModItems.PEDESTAL_OF_FIRE.get()), PedestalRitualJeiCategory.RECIPE_TYPE);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        // When there is nothing to hide, item removal is skipped, but the small-orb arcane anvil
        // recipes are still hidden on both paths.
        List<ItemStack> hiddenStacks = getHiddenJeiStacks();
        if (hiddenStacks.isEmpty()) {
            hideArcaneAnvilSmallOrbRecipes(jeiRuntime.getRecipeManager());
            return;
        }

        jeiRuntime.getIngredientManager().removeIngredientsAtRuntime(VanillaTypes.ITEM_STACK, hiddenStacks);
        hideArcaneAnvilSmallOrbRecipes(jeiRuntime.getRecipeManager());
    }

    /**
     * Collects every arcane anvil recipe JEI holds whose right-hand inputs include a small upgrade
     * orb. hideRecipes is called only when at least one recipe matches.
     */
    private static void hideArcaneAnvilSmallOrbRecipes(IRecipeManager recipeManager) {
        List<ArcaneAnvilJeiRecipe> recipesToHide = recipeManager.createRecipeLookup(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE)
                .get()
                .filter(LanrariaJeiPlugin::isArcaneAnvilSmallOrbRecipe)
                .toList();
        if (!recipesToHide.isEmpty()) {
            recipeManager.hideRecipes(ArcaneAnvilRecipeCategory.ARCANE_ANVIL_RECIPE_RECIPE_TYPE, recipesToHide);
        }
    }

    private static boolean isArcaneAnvilSmallOrbRecipe(ArcaneAnvilJeiRecipe recipe) {
        // The list returned by b() is the one searched, and one small-orb stack in it is enough to
        // hide the recipe.
        List<ItemStack> rightItems = recipe.getRecipeItems().b();
        return rightItems.stream().anyMatch(LanrariaJeiPlugin::isSmallUpgradeOrbStack);
    }

    private static boolean isSmallUpgradeOrbStack(ItemStack stack) {
        // Matching is by registry path suffix in any namespace, so a path such as
        // ice_upgrade_orb_small matches while ice_upgrade_orb does not.
        return stack.getItem().builtInRegistryHolder().key().location().getPath().endsWith("_upgrade_orb_small");
    }

    /**
     * Example: id somakespells:upgrade/upgrade_tidebound_t1_to_t2 gives the name
     * upgrade_tidebound_t1_to_t2. Stripping the prefix leaves tidebound_t1_to_t2, and stripping
     * the suffix leaves tidebound, which maps to 1. Names with neither suffix keep their full
     * remainder as the key.
     */
    private static int familyOrder(ResourceLocation recipeId) {
        String path = recipeName(recipeId);
        String prefix = "upgrade_";
        String tier1Suffix = "_t1_to_t2";
        String tier2Suffix = "_t2_to_t3";
        String familyKey = path;

        if (familyKey.startsWith(prefix)) {
            familyKey = familyKey.substring(prefix.length());
        }

        if (familyKey.endsWith(tier1Suffix)) {
            familyKey = familyKey.substring(0, familyKey.length() - tier1Suffix.length());
        } else if (familyKey.endsWith(tier2Suffix)) {
            familyKey = familyKey.substring(0, familyKey.length() - tier2Suffix.length());
        }

        return FAMILY_ORDER.getOrDefault(familyKey, Integer.MAX_VALUE);
    }

    /**
     * Orders the two upgrade steps of one family. A name ending in neither suffix sorts after both
     * steps.
     */
    private static int upgradeStepOrder(ResourceLocation recipeId) {
        String path = recipeName(recipeId);
        if (path.endsWith("_t1_to_t2")) {
            return 0;
        }
        if (path.endsWith("_t2_to_t3")) {
            return 1;
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Keeps only the part after the last slash, so upgrade/upgrade_tidebound_t1_to_t2 becomes
     * upgrade_tidebound_t1_to_t2. A path with no slash is returned whole.
     */
    private static String recipeName(ResourceLocation recipeId) {
        String path = recipeId.getPath();
        int slashIndex = path.lastIndexOf('/');
        return slashIndex >= 0 ? path.substring(slashIndex + 1) : path;
    }

    /**
     * The lookup key is the result item's id written as namespace:path, matching the keys of
     * PEDESTAL_RESULT_ORDER.
     */
    private static int pedestalResultOrder(PedestalRitualRecipe recipe) {
        return PEDESTAL_RESULT_ORDER.getOrDefault(
                recipe.result().getItem().builtInRegistryHolder().key().location().toString(),
                Integer.MAX_VALUE
        );
    }

    /**
     * For the soul fire necklace, the recipe built on the heavy chain necklace comes first. For
     * the infernal fire necklace, the one built on the soul fire necklace comes first. Every other
     * result returns 0, leaving the order to the id string.
     */
    private static int pedestalVariantOrder(PedestalRitualRecipe recipe) {
        String resultId = recipe.result().getItem().builtInRegistryHolder().key().location().toString();
        String centerId = firstCenterItemId(recipe);

        return switch (resultId) {
            case "somakespells:soul_fire_necklace" -> "irons_spellbooks:heavy_chain_necklace".equals(centerId) ? 0 : 1;
            case "somakespells:infernal_fire_necklace" -> "somakespells:soul_fire_necklace".equals(centerId) ? 0 : 1;
            default -> 0;
        };
    }

    /**
     * Only the first item accepted by the center ingredient is checked.
     */
    private static String firstCenterItemId(PedestalRitualRecipe recipe) {
        ItemStack[] items = recipe.centerItem().getItems();
        if (items.length == 0) {
            return "";
        }
        return items[0].getItem().builtInRegistryHolder().key().location().toString();
    }

    /**
     * A recipe counts as infernal fire if any of three checks holds: it requires the infernal fire
     * mode, it activates infernal fire, or its result id starts with somakespells:infernal_fire.
     */
    private static boolean isInfernalFireRecipe(PedestalRitualRecipe recipe) {
        String resultId = recipe.result().getItem().builtInRegistryHolder().key().location().toString();
        return recipe.requiredMode() == RitualElementalMode.INFERNAL_FIRE
                || recipe.activatesInfernalFire()
                || resultId.startsWith("somakespells:infernal_fire");
    }

    /**
     * Builds the items removed from JEI's ingredient list. Several spell book tiers and small
     * upgrade orbs are listed unconditionally, and compat items are added according to which mods
     * are loaded.
     */
    private static List<ItemStack> getHiddenJeiStacks() {
        List<Item> hiddenItems = new ArrayList<>();
        hiddenItems.add(ModItems.STARLESS_GRIMOIRE_SPELL_BOOK.get());
        hiddenItems.add(ModItems.STARLESS_GRIMOIRE_2_SPELL_BOOK.get());
        hiddenItems.add(ModItems.STARLESS_GRIMOIRE_3_SPELL_BOOK.get());
        hiddenItems.add(ModItems.FROSTVEIN_CODEX_SPELL_BOOK.get());
        hiddenItems.add(ModItems.FROSTVEIN_CODEX_2_SPELL_BOOK.get());
        hiddenItems.add(ModItems.FROSTVEIN_CODEX_3_SPELL_BOOK.get());
        hiddenItems.add(ModItems.FIRE_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.ICE_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.LIGHTNING_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.HOLY_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.ENDER_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.BLOOD_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.EVOCATION_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.NATURE_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.ELDRITCH_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.AQUA_UPGRADE_ORB_SMALL.get());
        hiddenItems.add(ModItems.SOUL_FIRE_UPGRADE_ORB_SMALL.get());
        // These holders go through resolveItem, so an unbound holder adds a null entry instead of
        // failing on get().
        hiddenItems.add(resolveItem(ModItems.SPIRIT_UPGRADE_ORB_SMALL));
        hiddenItems.add(resolveItem(ModItems.SYMMETRY_UPGRADE_ORB_SMALL));
        hiddenItems.add(resolveItem(ModItems.SOULLIT_TESTAMENT_SPELL_BOOK));
        hiddenItems.add(resolveItem(ModItems.SOULLIT_TESTAMENT_2_SPELL_BOOK));
        hiddenItems.add(resolveItem(ModItems.SOULLIT_TESTAMENT_3_SPELL_BOOK));
        hiddenItems.add(resolveItem(ModItems.AXIOMATIC_CODEX_SPELL_BOOK));
        hiddenItems.add(resolveItem(ModItems.AXIOMATIC_CODEX_2_SPELL_BOOK));
        hiddenItems.add(resolveItem(ModItems.AXIOMATIC_CODEX_3_SPELL_BOOK));
        // Each compat item is read with get() only inside the isLoaded check for its mod.
        if (ModList.get().isLoaded("gtbcs_geomancy_plus")) {
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_2_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.STONEHEART_CODEX_3_SPELL_BOOK.get());
            hiddenItems.add(ModCompatItems.GEO_UPGRADE_ORB_SMALL.get());
        }
        if (ModList.get().isLoaded("tunes_n_tomes")) {
            hiddenItems.add(ModCompatItems.SOUND_UPGRADE_ORB_SMALL.get());
        }
        // Without the infernal compat mod, its blaze rod, powder and spawn egg are hidden. With
        // it, only the small infernal fire orb is hidden.
        if (!BornInChaosCompat.isLoaded()) {
            hiddenItems.add(resolveItem(ModCompatItems.INFERNAL_BLAZE_ROD));
            hiddenItems.add(resolveItem(ModCompatItems.INFERNAL_BLAZE_POWDER));
            hiddenItems.add(resolveItem(ModCompatItems.INFERNAL_BLAZE_SPAWN_EGG));
        } else {
            hiddenItems.add(ModCompatItems.INFERNAL_FIRE_UPGRADE_ORB_SMALL.get());
        }

        // Null entries from resolveItem are dropped and repeated items removed before each item
        // becomes a single-item stack.
        return hiddenItems.stream()
                .filter(Objects::nonNull)
                .distinct()
                .map(ItemStack::new)
                .toList();
    }

    private static Item resolveItem(DeferredHolder<Item, ? extends Item> holder) {
        // A null holder, or one left unbound because its mod is absent, yields null, which the
        // caller filters out.
        return holder == null || !holder.isBound() ? null : holder.get();
    }
}
