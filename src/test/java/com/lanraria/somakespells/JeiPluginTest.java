/*
 * Checks the JEI plugin through the runtime the Launcher exposes: the category count, the order of
 * upgrade forge and pedestal ritual recipes, catalysts, info pages and hidden items. shown maps
 * each recipe JEI lists back to its server id, and removed asks whether JEI hides an item.
 */
package com.lanraria.somakespells;

import static org.junit.jupiter.api.Assertions.*;

import com.lanraria.somakespells.integration.jei.PedestalRitualJeiCategory;
import com.lanraria.somakespells.integration.jei.UpgradeForgeJeiCategory;
import com.lanraria.somakespells.registries.ModItems;
import java.util.List;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.library.runtime.JeiRuntime;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The JEI plugin run by JEI over the client's copy of the mod's recipes as the client joins, Born in Chaos absent (JeiPluginBornInChaosTest: present). */
class JeiPluginTest {
    /** The paths of the recipes JEI shows in a category, in its order (e.g. "pedestal_ritual/fire"). */
    static List<String> shown(Launcher game, JeiRuntime jei, RecipeType<?> type) {
        // Matches by object identity, not equality; a listed recipe with no identical object among
        // the server's recipes makes orElseThrow throw.
        return jei.getRecipes(type).stream().map(recipe -> game.server.getRecipeManager().getRecipes().stream()
                .filter(holder -> holder.value() == recipe).findFirst().orElseThrow().id().getPath()).toList();
    }

    static boolean removed(JeiRuntime jei, ItemStack stack) {
        // isSameItem compares the item type only, ignoring count and components.
        return jei.getRemovedIngredients().stream().anyMatch(s -> ItemStack.isSameItem((ItemStack) s, stack));
    }

    @Test
    void pluginShowsBothCategoriesInFamilyAndResultOrderWithoutTheInfernalRituals() {
        Launcher game = TestGame.start();
        JeiRuntime jei = game.jei;
        // The runtime must hold exactly two categories.
        assertEquals(2, jei.getCategories().size());
        List<String> upgrades = shown(game, jei, UpgradeForgeJeiCategory.RECIPE_TYPE);
        // Only the first three and last two upgrade recipes are pinned: burning magma tiers first,
        // grimoire upgrades last.
        assertEquals(List.of("upgrade_forge/upgrade_burning_magma_t1_to_t2", "upgrade_forge/upgrade_burning_magma_t2_to_t3",
                "upgrade_forge/upgrade_tidebound_t1_to_t2"), upgrades.subList(0, 3));
        assertEquals(List.of("upgrade_forge/upgrade_dormant_grimoire_to_sanctum", "upgrade_forge/upgrade_dormant_grimoire_to_profane"),
                upgrades.subList(upgrades.size() - 2, upgrades.size()));
        assertEquals(List.of("pedestal_ritual/fire", "pedestal_ritual/soul_fire", "pedestal_ritual/ignitium_staff",
                "pedestal_ritual/soul_fire_ignitium_staff", "pedestal_ritual/soul_fire_rune", "pedestal_ritual/soul_fire_upgrade_orb",
                "pedestal_ritual/soul_fire_necklace", "pedestal_ritual/soul_fire_necklace_recharge"),
                shown(game, jei, PedestalRitualJeiCategory.RECIPE_TYPE));
        // The ritual category has exactly two catalysts.
        assertEquals(2, jei.getCatalysts(PedestalRitualJeiCategory.RECIPE_TYPE).size());
        // The soul blaze rod is the only item with an info page.
        assertEquals(List.of(ModItems.SOUL_BLAZE_ROD.get()), List.copyOf(jei.getIngredientInfo().keySet()));
        // The small fire upgrade orb is among the hidden ingredients.
        assertTrue(removed(jei, new ItemStack(ModItems.FIRE_UPGRADE_ORB_SMALL.get())));
    }
}
