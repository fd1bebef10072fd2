/* Stand-in for Iron's Spells 'n Spellbooks's ArcaneAnvilJeiRecipe: an arcane anvil recipe shown in JEI (left inputs, right inputs, outputs). */
package io.redspace.ironsspellbooks.jei;

import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ArcaneAnvilJeiRecipe {
    public record RecipeItems(List<ItemStack> a, List<ItemStack> b, List<ItemStack> c) {
    }

    private final RecipeItems items;

    public ArcaneAnvilJeiRecipe(List<ItemStack> leftInputs, List<ItemStack> rightInputs, List<ItemStack> outputs) {
        this.items = new RecipeItems(leftInputs, rightInputs, outputs);
    }

    public RecipeItems getRecipeItems() {
        return items;
    }
}
